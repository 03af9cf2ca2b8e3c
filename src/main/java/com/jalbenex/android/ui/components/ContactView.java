/*
 * A vertical LinearLayout that inflates a contact card with name, phone and email rows and fills
 * it from a Contact. The child rows are bound in onFinishInflate, after which setContact writes
 * the contact's fields into them. Tapping the phone number opens the dialer, and tapping the email
 * hands the address and a subject from resources to GeneralUtils.sendMail.
 */
package com.jalbenex.android.ui.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalbenex.android.Helpers.GeneralUtils;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.R;

public class ContactView extends LinearLayout {

    private TextView tvAdminName;
    private TextView tvAdminJob;
    private TextView tvAdminPhoneNumber;
    private TextView tvAdminEmail;

    public ContactView(Context context) {
        super(context);
        init(context, null);
    }

    public ContactView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ContactView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ContactView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * attachToRoot is true, so the layout's views become children of this view rather than being
     * returned for the caller to add.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.admin_contact_layout, this, true);
    }

    /**
     * Views are looked up here rather than in init, so setContact only works after this has run;
     * the platform calls it when this view is inflated from XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The phone and email rows reuse the same inner ids, so each text and icon view is found
        // inside its own row rather than from this view directly.
        View childView = findViewById(R.id.admin_name);
        tvAdminName = childView.findViewById(R.id.tvTwoLineIconTitle);
        tvAdminJob = childView.findViewById(R.id.tvTwoLineIconSubTitle);

        childView = findViewById(R.id.admin_phone);
        tvAdminPhoneNumber = childView.findViewById(R.id.tvOneLineIconTitle);
        tvAdminPhoneNumber.setOnClickListener(v -> {
            String phone = tvAdminPhoneNumber.getText().toString();
            // An empty number is ignored. Otherwise the dial intent is sent only when some
            // activity resolves it, so a device without a dialer does nothing instead of throwing.
            if ((!TextUtils.isEmpty(phone) && !TextUtils.equals(phone, "")) ) {
                Intent intent = new Intent(Intent.ACTION_DIAL);

                Context context = getContext();

                if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {

                    // The number is placed after the tel: scheme, so the dialer opens with it
                    // filled in but does not place the call.
                    intent.setData(Uri.parse("tel:" + phone));
                    context.startActivity(intent);
                }
            }
        });

        childView = findViewById(R.id.admin_email);
        tvAdminEmail = childView.findViewById(R.id.tvOneLineIconTitle);
        // The address is read from the text view at tap time, so it reflects whatever setContact
        // last set; both trailing arguments are passed as null.
        tvAdminEmail.setOnClickListener(v -> GeneralUtils.sendMail(getContext(), tvAdminEmail.getText().toString(), StringsHelper.getStringFromResources(R.string.admin_mail_subject, R.string.app_name), null, null));

        // Set icons
        childView = findViewById(R.id.admin_name);
        ImageView icon = childView.findViewById(R.id.ivTwoLineIcon);
        icon.setImageResource(R.drawable.ic_person);

        childView = findViewById(R.id.admin_phone);
        icon = childView.findViewById(R.id.ivOneLineIcon);
        icon.setImageResource(R.drawable.ic_phone);

        childView = findViewById(R.id.admin_email);
        icon = childView.findViewById(R.id.ivOneLineIcon);
        icon.setImageResource(R.drawable.ic_mail);
    }

    /**
     * Overwrites all four rows from the given contact; it relies on the views bound in
     * onFinishInflate.
     */
    public void setContact(Contact contact) {
        tvAdminName.setText(contact.getName());
        tvAdminJob.setText(contact.getJobTitle());
        tvAdminPhoneNumber.setText(contact.getPhone());
        tvAdminEmail.setText(contact.getEmail());
    }
}
