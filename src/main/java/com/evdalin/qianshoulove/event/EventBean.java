package com.evdalin.qianshoulove.event;

/**
 * A typed event: type names the source (e.g. the pay channel), object carries the outcome.
 */
public class EventBean {
    private String type;
    private Object object;

    public EventBean(String type, Object object) {
        this.type = type;
        this.object = object;
    }

    public String getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
