package com.dorlevan.pcontrol.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dorlevan.pcontrol.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Help and legal pages, chosen by the int extra "url_check": 1 privacy policy, 2 EULA, 3 FAQ,
 * 5 terms of use, 7 how to link a kid's phone. The pages ship with the app (assets/html).
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        int title;
        String page;
        switch (getIntent().getIntExtra("url_check", 3)) {
            case 1:
                title = R.string.privacy_policy;
                page = "privacy";
                break;
            case 2:
                title = R.string.eula;
                page = "eula";
                break;
            case 5:
                title = R.string.terms_of_use;
                page = "terms";
                break;
            case 7:
                title = R.string.how_link;
                page = "how_to_link";
                break;
            default:
                title = R.string.faq_heading;
                page = "faq";
                break;
        }
        ((TextView) findViewById(R.id.title_center_tv)).setText(getStr(title));
        TextView content = findViewById(R.id.tv_content);
        content.setText(Html.fromHtml(readAsset("html/" + page + ".html")));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.back_button).setOnClickListener((View v) -> onBackPressed());
    }

    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return getStr(R.string.something_wrong);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_leftt, R.anim.slide_to_rightt);
    }
}
