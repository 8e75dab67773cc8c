/*
 * Holds one schedule entry: a Day, From and To ints, an enabled flag and an id, all behind final
 * getters and setters. The fields start with capitals and carry no SerializedName. A mapper that
 * uses field names, such as Gson by default, would therefore use the keys Day, From, Enabled, To
 * and Id.
 */
package com.dorlevan.pcontrol.model;

import com.dorlevan.pcontrol.enums.Day;

public class Schedule {
        /**
         * This field has the same name as its type Day. In expressions the bare name refers to the
         * field, while declarations such as the return type of getDay still resolve to the type.
         */
        private Day Day;
        private int From;
        private boolean Enabled;
        private int To;
        private int Id;

        public final int getId() {
                return this.Id;
        }

        public final void setId(int id) {
                this.Id = id;
        }

        public final boolean getEnabled() {
                return this.Enabled;
        }

        public final void setEnabled(boolean enabled) {
                this.Enabled = enabled;
        }

        public final Day getDay() {
                return this.Day;
        }

        public final void setDay(Day day) {
                this.Day = day;
        }

        public final int getFrom() {
                return this.From;
        }

        public final void setFrom(int from) {
                this.From = from;
        }

        public final int getTo() {
                return this.To;
        }

        public final void setTo(int to) {
                this.To = to;
        }
}
