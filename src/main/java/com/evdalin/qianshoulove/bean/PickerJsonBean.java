/*
 * Maps one province of the region JSON through Gson. A province holds cities and each city its
 * area names as plain strings, giving three nested levels; only the province level gives its own
 * picker text.
 */
package com.evdalin.qianshoulove.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One province of assets/province.json (keys name, cityList, name, area).
 */
public class PickerJsonBean implements IPickerViewData {

    private String name;
    /**
     * Gson leaves this null when an entry has no cityList key, so callers should check before
     * iterating.
     */
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    // The picker shows the province name.
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        /**
         * District names of this city, as plain strings; this is the innermost level and has no
         * further nesting.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
