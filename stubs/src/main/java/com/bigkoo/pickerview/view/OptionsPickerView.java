// Stand-in for the option picker library (Android-PickerView 4.x): a dialog with one or two NumberPicker wheels and a confirm button.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private List<? extends T> options1Items;
    private List<? extends List<? extends T>> options2Items;
    private int option1;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<? extends T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
    }

    public void show() {
        Context context = builder.context;
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(builder.titleText);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);
        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        LinearLayout wheels = new LinearLayout(context);
        root.addView(wheels);
        NumberPicker wheel1 = addWheel(wheels, options1Items);
        wheel1.setValue(Math.max(0, Math.min(option1, wheel1.getMaxValue())));
        NumberPicker wheel2 = options2Items == null ? null : addWheel(wheels, options2Items.get(wheel1.getValue()));
        if (wheel2 != null) {
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fill(wheel2, options2Items.get(newVal)));
        }
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            // The third index is always 0 because this stub shows at most two wheels, while the
            // library also supports a third linked wheel.
            builder.listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, v);
            dialog.dismiss();
        });
        root.addView(confirm);
        dialog.setContentView(root);
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout wheels, List<?> items) {
        NumberPicker wheel = new NumberPicker(wheels.getContext());
        // NumberPicker.setTextColor exists only from API 29, so on older devices the builder's
        // center text color is ignored.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(builder.textColorCenter);
        }
        fill(wheel, items);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void fill(NumberPicker wheel, List<?> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }
}
