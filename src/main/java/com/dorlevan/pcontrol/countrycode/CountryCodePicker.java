package com.dorlevan.pcontrol.countrycode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Country calling-code picker: a spinner of every region libphonenumber supports, shown as
 * "+41 CH". Starts on the device's country, or the US.
 */
public class CountryCodePicker extends Spinner {
    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private final List<String> regions = new ArrayList<>(new TreeSet<>(phoneNumberUtil.getSupportedRegions()));
    private EditText carrierNumberEditText;
    private boolean hintIsExample;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DROPDOWN);
        List<String> labels = new ArrayList<>();
        for (String region : regions) {
            labels.add("+" + phoneNumberUtil.getCountryCodeForRegion(region) + " " + region);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        if (!select(Locale.getDefault().getCountry())) {
            select("US");
        }
    }

    /** The field holding the number without its country code; its hint shows an example number. */
    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
        hintIsExample = false;
        updateHint();
    }

    /** Selects a country by its ISO 3166 code, e.g. "CH"; an unknown code keeps the selection. */
    public void setCountryForNameCode(String nameCode) {
        if (nameCode != null) {
            select(nameCode.toUpperCase(Locale.US));
        }
    }

    /** Selects the main country of a calling code, e.g. 1 gives the US. */
    public void setCountryForPhoneCode(int phoneCode) {
        select(phoneNumberUtil.getRegionCodeForCountryCode(phoneCode));
    }

    public String getSelectedCountryNameCode() {
        int position = getSelectedItemPosition();
        return position >= 0 ? regions.get(position) : "US";
    }

    private boolean select(String region) {
        int index = regions.indexOf(region);
        if (index < 0) {
            return false;
        }
        setSelection(index);
        updateHint();
        return true;
    }

    private void updateHint() {
        // an example number as hint, unless the layout gives the field its own hint
        if (carrierNumberEditText == null || (carrierNumberEditText.getHint() != null && !hintIsExample)) {
            return;
        }
        Phonenumber.PhoneNumber example = phoneNumberUtil.getExampleNumberForType(
                getSelectedCountryNameCode(), PhoneNumberUtil.PhoneNumberType.MOBILE);
        if (example != null) {
            carrierNumberEditText.setHint(String.valueOf(example.getNationalNumber()));
            hintIsExample = true;
        }
    }
}
