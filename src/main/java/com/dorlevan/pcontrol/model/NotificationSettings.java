/*
 * Notification configuration that Gson maps from JSON: integer settings for source, start event,
 * days after the event, frequency, state, action, impressions, load delay, language and message
 * index, a default title and message, image and link strings, and a title and message pair for
 * each of fourteen language suffixes. Every accessor is a plain read or write of one field with no
 * validation, defaulting or language selection, so choosing between the default text and a
 * suffixed copy is not done in this class.
 */
package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationSettings {

    @SerializedName("notificationSource")
    @Expose
    private int notificationSource;
    /**
     * Integer codes are accepted as sent, with no range or enum check; an absent key leaves 0,
     * which reads the same as an explicit 0.
     */
    @SerializedName("startOnEvent")
    @Expose
    private int startOnEvent;
    /**
     * Any int is stored, including negative values; nothing here relates it to startOnEvent or
     * frequency.
     */
    @SerializedName("daysAfterEvent")
    @Expose
    private int daysAfterEvent;
    @SerializedName("frequency")
    @Expose
    private int frequency;
    @Expose
    @SerializedName("state")
    private int state;
    @Expose
    @SerializedName("notificationAction")
    private int notificationAction;

    /**
     * Primitive int, so a payload without impression reads as 0 impressions.
     */
    @Expose
    @SerializedName("impression")
    private int impression;

    /**
     * Title and message without a suffix are the only unsuffixed text pair; both are null when
     * absent, and empty strings are kept as given.
     */
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Image and link values are kept as raw strings; no URL parsing, download or check happens in
     * this class.
     */
    @Expose
    @SerializedName("bigpicture")
    private String bigpicture;

    @Expose
    @SerializedName("largeicon")
    private String largeicon;

    /**
     * Field and accessors keep the underscore of the key web_url, so getWeb_url and setWeb_url are
     * the accessor names.
     */
    @Expose
    @SerializedName("web_url")
    private String web_url;

    /**
     * Plain int with no unit stated in this class; 0 when absent.
     */
    @Expose
    @SerializedName("delayLoadIfFound")
    private int delayLoadIfFound;

    /**
     * Stored independently of the suffixed fields; this class never uses languageId to pick a
     * title_xx or message_xx value.
     */
    @Expose
    @SerializedName("languageId")
    private int languageId;

    @Expose
    @SerializedName("msgIndex")
    private int msgIndex;

    /**
     * From here on each language suffix has a title and a message field filled only from its own
     * two keys, so a payload may set one and leave the other null, and no suffix falls back to
     * another or to the unsuffixed pair.
     */
    @Expose
    @SerializedName("title_fr")
    private String title_fr;

    @Expose
    @SerializedName("message_fr")
    private String message_fr;

    @Expose
    @SerializedName("title_de")
    private String title_de;

    @Expose
    @SerializedName("message_de")
    private String message_de;

    /**
     * The nb, nn and no suffixes are three separate pairs; a payload carrying only title_no leaves
     * title_nb and title_nn null.
     */
    @Expose
    @SerializedName("title_nb")
    private String title_nb;

    @Expose
    @SerializedName("message_nb")
    private String message_nb;

    @Expose
    @SerializedName("title_nn")
    private String title_nn;

    @Expose
    @SerializedName("message_nn")
    private String message_nn;

    @Expose
    @SerializedName("title_da")
    private String title_da;

    @Expose
    @SerializedName("message_da")
    private String message_da;

    @Expose
    @SerializedName("title_fi")
    private String title_fi;

    @Expose
    @SerializedName("message_fi")
    private String message_fi;

    @Expose
    @SerializedName("title_nl")
    private String title_nl;

    @Expose
    @SerializedName("message_nl")
    private String message_nl;

    @Expose
    @SerializedName("title_it")
    private String title_it;

    @Expose
    @SerializedName("message_it")
    private String message_it;

    /**
     * Gson decodes escape sequences in the JSON string, so the field holds the resulting
     * characters with no further conversion here.
     */
    @Expose
    @SerializedName("title_ja")
    private String title_ja;

    @Expose
    @SerializedName("message_ja")
    private String message_ja;

    @Expose
    @SerializedName("title_no")
    private String title_no;

    @Expose
    @SerializedName("message_no")
    private String message_no;

    @Expose
    @SerializedName("title_pt")
    private String title_pt;

    @Expose
    @SerializedName("message_pt")
    private String message_pt;

    @Expose
    @SerializedName("title_ru")
    private String title_ru;

    @Expose
    @SerializedName("message_ru")
    private String message_ru;

    @Expose
    @SerializedName("title_es")
    private String title_es;

    @Expose
    @SerializedName("message_es")
    private String message_es;

    @Expose
    @SerializedName("title_sv")
    private String title_sv;

    @Expose
    @SerializedName("message_sv")
    private String message_sv;

    /**
     * Accessors below only return or assign their field; none validates, copies or triggers other
     * work, so a setter call is visible at once through the matching getter.
     */
    public int getNotificationSource() {
        return notificationSource;
    }

    public void setNotificationSource(int notificationSource) {
        this.notificationSource = notificationSource;
    }

    public int getStartOnEvent() {
        return startOnEvent;
    }

    public void setStartOnEvent(int startOnEvent) {
        this.startOnEvent = startOnEvent;
    }

    public int getDaysAfterEvent() {
        return daysAfterEvent;
    }

    public void setDaysAfterEvent(int daysAfterEvent) {
        this.daysAfterEvent = daysAfterEvent;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getNotificationAction() {
        return notificationAction;
    }

    public void setNotificationAction(int notificationAction) {
        this.notificationAction = notificationAction;
    }

    public int getImpression() {
        return impression;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setting the default title leaves every suffixed title unchanged.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBigpicture() {
        return bigpicture;
    }

    public void setBigpicture(String bigpicture) {
        this.bigpicture = bigpicture;
    }

    public String getLargeicon() {
        return largeicon;
    }

    public void setLargeicon(String largeicon) {
        this.largeicon = largeicon;
    }

    /**
     * Returns the stored string as is, possibly null or not a well-formed link.
     */
    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public int getDelayLoadIfFound() {
        return delayLoadIfFound;
    }

    public void setDelayLoadIfFound(int delayLoadIfFound) {
        this.delayLoadIfFound = delayLoadIfFound;
    }

    public int getLanguageId() {
        return languageId;
    }

    /**
     * Changing languageId does not refill the title or message fields.
     */
    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public int getMsgIndex() {
        return msgIndex;
    }

    public void setMsgIndex(int msgIndex) {
        this.msgIndex = msgIndex;
    }

    /**
     * Suffixed accessors mirror the fields one to one with no lookup by code, so adding a language
     * means adding a field pair with its keys and four accessors.
     */
    public String getTitle_fr() {
        return title_fr;
    }

    public void setTitle_fr(String title_fr) {
        this.title_fr = title_fr;
    }

    public String getMessage_fr() {
        return message_fr;
    }

    public void setMessage_fr(String message_fr) {
        this.message_fr = message_fr;
    }

    public String getTitle_de() {
        return title_de;
    }

    public void setTitle_de(String title_de) {
        this.title_de = title_de;
    }

    public String getMessage_de() {
        return message_de;
    }

    public void setMessage_de(String message_de) {
        this.message_de = message_de;
    }

    public String getTitle_nb() {
        return title_nb;
    }

    public void setTitle_nb(String title_nb) {
        this.title_nb = title_nb;
    }

    public String getMessage_nb() {
        return message_nb;
    }

    public void setMessage_nb(String message_nb) {
        this.message_nb = message_nb;
    }

    public String getTitle_nn() {
        return title_nn;
    }

    public void setTitle_nn(String title_nn) {
        this.title_nn = title_nn;
    }

    public String getMessage_nn() {
        return message_nn;
    }

    public void setMessage_nn(String message_nn) {
        this.message_nn = message_nn;
    }

    public String getTitle_da() {
        return title_da;
    }

    public void setTitle_da(String title_da) {
        this.title_da = title_da;
    }

    public String getMessage_da() {
        return message_da;
    }

    public void setMessage_da(String message_da) {
        this.message_da = message_da;
    }

    public String getTitle_fi() {
        return title_fi;
    }

    public void setTitle_fi(String title_fi) {
        this.title_fi = title_fi;
    }

    public String getMessage_fi() {
        return message_fi;
    }

    public void setMessage_fi(String message_fi) {
        this.message_fi = message_fi;
    }

    public String getTitle_nl() {
        return title_nl;
    }

    public void setTitle_nl(String title_nl) {
        this.title_nl = title_nl;
    }

    public String getMessage_nl() {
        return message_nl;
    }

    public void setMessage_nl(String message_nl) {
        this.message_nl = message_nl;
    }

    public String getTitle_it() {
        return title_it;
    }

    public void setTitle_it(String title_it) {
        this.title_it = title_it;
    }

    public String getMessage_it() {
        return message_it;
    }

    public void setMessage_it(String message_it) {
        this.message_it = message_it;
    }

    public String getTitle_ja() {
        return title_ja;
    }

    public void setTitle_ja(String title_ja) {
        this.title_ja = title_ja;
    }

    public String getMessage_ja() {
        return message_ja;
    }

    public void setMessage_ja(String message_ja) {
        this.message_ja = message_ja;
    }

    /**
     * Reads only title_no; it does not consult title_nb or title_nn.
     */
    public String getTitle_no() {
        return title_no;
    }

    public void setTitle_no(String title_no) {
        this.title_no = title_no;
    }

    public String getMessage_no() {
        return message_no;
    }

    public void setMessage_no(String message_no) {
        this.message_no = message_no;
    }

    public String getTitle_pt() {
        return title_pt;
    }

    public void setTitle_pt(String title_pt) {
        this.title_pt = title_pt;
    }

    public String getMessage_pt() {
        return message_pt;
    }

    public void setMessage_pt(String message_pt) {
        this.message_pt = message_pt;
    }

    public String getTitle_ru() {
        return title_ru;
    }

    public void setTitle_ru(String title_ru) {
        this.title_ru = title_ru;
    }

    public String getMessage_ru() {
        return message_ru;
    }

    public void setMessage_ru(String message_ru) {
        this.message_ru = message_ru;
    }

    public String getTitle_es() {
        return title_es;
    }

    public void setTitle_es(String title_es) {
        this.title_es = title_es;
    }

    public String getMessage_es() {
        return message_es;
    }

    public void setMessage_es(String message_es) {
        this.message_es = message_es;
    }

    public String getTitle_sv() {
        return title_sv;
    }

    public void setTitle_sv(String title_sv) {
        this.title_sv = title_sv;
    }

    public String getMessage_sv() {
        return message_sv;
    }

    /**
     * Like every setter here it stores null as given, which clears the message rather than keeping
     * a previous value.
     */
    public void setMessage_sv(String message_sv) {
        this.message_sv = message_sv;
    }
}
