// Stand-in for the option picker library (Android-PickerView 4.x): an item that gives its own wheel text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
