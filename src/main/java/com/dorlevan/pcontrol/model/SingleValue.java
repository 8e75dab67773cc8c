/*
 * Wraps one value of any type under the JSON key value. The value can be set by the constructor,
 * by the chained setter, or directly through the public field.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SingleValue<T> {
    @SerializedName("value")
    @Expose
    public T value;

    public SingleValue(T value) {
        this.value = value;
    }

    public SingleValue() {
    }

    public SingleValue<T> setValue(T value) {
        this.value = value;
        return this;
    }
}
