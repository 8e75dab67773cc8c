/*
 * Copies the string key-value data of a push message into named fields, using one Map lookup per
 * field in the constructor. Each field ends up as the raw string or null, and every key has
 * exactly the same name as its field. Flags, colours, times and version codes all stay strings,
 * because nothing here parses them.
 */
package com.dorlevan.pcontrol.model;

import java.util.Map;

public class PushWrapper {

    public String body;
    public String title;
    public String icon;
    public String time;
    public String type;
    public String noti_type;
    public String url;
    public String img_url;
    public String module;
    public String deadline_app;
    public String deadline_module;
    public String isbutton;
    public String button1_text;
    public String button2_text;
    public String country;
    public String version_code;
    public String noti_received_check;
    public String update_check;
    public String dontshow_to_reg;
    public String is_ad;
    public String is_reg_specific;
    public String reg_code;
    public String title_color;
    public String msg_color;
    public String img_array;
    public String is_lang_specific;
    public String lang_code;
    public String toast_text;
    public String not_used_title;
    public String not_used_body;
    public String btn_text_color;
    public String pkg;
    /**
     * These three fields are private and final and have no getters. They are assigned only by the
     * constructor and cannot be read from outside the class.
     */
    private final String app_price;
    private final String plan_name;
    private final String p_mode;

    /**
     * The map must not be null, because the first get would throw NullPointerException. Keys that
     * match no field are ignored. For example, a map holding title=Hi and is_ad=1 sets title to
     * "Hi" and is_ad to "1", and leaves every other field null.
     */
    public PushWrapper(Map<String, String> data) {
        body = data.get("body");
        url = data.get("url");
        title = data.get("title");
        icon = data.get("icon");

        time = data.get("time");
        type = data.get("type");
        noti_type = data.get("noti_type");
        img_url = data.get("img_url");
        module = data.get("module");
        deadline_app = data.get("deadline_app");
        deadline_module = data.get("deadline_module");

        isbutton = data.get("isbutton");
        button1_text = data.get("button1_text");
        button2_text = data.get("button2_text");
        country = data.get("country");
        version_code = data.get("version_code");

        noti_received_check = data.get("noti_received_check");
        update_check = data.get("update_check");
        dontshow_to_reg = data.get("dontshow_to_reg");
        is_ad = data.get("is_ad");
        is_reg_specific = data.get("is_reg_specific");
        reg_code = data.get("reg_code");
        title_color = data.get("title_color");
        msg_color = data.get("msg_color");
        img_array = data.get("img_array");
        is_lang_specific = data.get("is_lang_specific");
        lang_code = data.get("lang_code");
        toast_text = data.get("toast_text");
        not_used_title = data.get("not_used_title");
        not_used_body = data.get("not_used_body");
        btn_text_color = data.get("btn_text_color");
        app_price = data.get("app_price");
        plan_name = data.get("plan_name");
        p_mode = data.get("p_mode");
        // pkg is read last even though it is declared before the final fields. Order does not
        // matter, since each lookup reads a separate key.
        pkg = data.get("pkg");
    }
}
