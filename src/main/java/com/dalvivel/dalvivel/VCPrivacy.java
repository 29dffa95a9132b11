/*
 * Shows a fixed privacy policy and terms-of-use text on a themed screen. onCreate reads the
 * dark-theme flag from the "prefs_string" preferences and inflates the layout. It then sizes the
 * title view from the screen width, colours the system bars, container and text for the chosen
 * theme, and attaches the back-button listener. Last, it builds the whole policy as one string and
 * sets it on the text view in a single call. onBackPressed finishes through the superclass and
 * then picks the exit animation by platform level, while onCreate applies an open animation only
 * on level 34 and above.
 */
package com.dalvivel.dalvivel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import handlers.ClickListener;

import ui.TransitionHelper;

/**
 * The class declares no fields, so every value it needs is read inside onCreate, and only the
 * window and its views carry state between the two overridden methods.
 */
public class VCPrivacy extends Activity {

    @Override
    public final void onBackPressed() {
        // The superclass call comes first so the activity is already finishing when the transition
        // is overridden; overridePendingTransition applies to the finish that has just been
        // requested, so calling it earlier would have no close to attach to.
        super.onBackPressed();
        // Level 34 and above go through the helper; older levels pass the enter and exit animation
        // resource ids directly to overridePendingTransition.
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.overrideCloseTransition(this);
        } else {
            overridePendingTransition(2130772016,
                    2130772019);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Mode 0 is Context.MODE_PRIVATE; the search screen opens the same file name, so both
        // screens read the theme flag from the same store.
        SharedPreferences prefs = getSharedPreferences("prefs_string", 0);
        // The key comes from a string resource and defaults to false, so when no value has been
        // stored the light theme is used.
        boolean darkTheme = prefs.getBoolean(getString(2131820704), false);
        // One tenth of the screen width in pixels, using integer division; a 1080-pixel-wide
        // screen gives 108.
        int iconSize = ((getResources().getDisplayMetrics().widthPixels) / 10);

        // Views are looked up only after this call, because findViewById searches the inflated
        // content and finds nothing before it.
        this.setContentView(2131493049);

        ScrollView container = (ScrollView) this.findViewById(R.id.priv_container);
        ImageView backButton = (ImageView) this.findViewById(R.id.btn_back);
        TextView titleView = (TextView) this.findViewById(R.id.priv_title);
        TextView policyText = (TextView) this.findViewById(R.id.priv_txt_priv);

        // The title view is forced to a square of iconSize on both axes; onCreate runs before the
        // first layout pass, so the changed layout params are picked up when the view is first
        // measured.
        titleView.requestLayout();
        titleView.getLayoutParams().height = iconSize;
        titleView.getLayoutParams().width = iconSize;

        // In dark mode one colour is shared by both system bars, the container and the text
        // background, with a separate colour for the text.
        if (darkTheme) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(2131099777));
            this.getWindow().setStatusBarColor(this.getResources().getColor(2131099777));

            container.setBackgroundColor(this.getResources().getColor(2131099777));

            policyText.setBackgroundColor(this.getResources().getColor(2131099777));
            policyText.setTextColor(this.getResources().getColor(2131099770));
        } else {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(2131099769));
            this.getWindow().setStatusBarColor(this.getResources().getColor(2131099769));

            // In light mode the container and the text background share one colour that differs
            // from the bars, so the content area is set apart from the status and navigation bars.
            container.setBackgroundColor(this.getResources().getColor(2131099774));

            policyText.setBackgroundColor(this.getResources().getColor(2131099774));
            policyText.setTextColor(this.getResources().getColor(2131099781));
        }

        // The listener receives this activity and the number 5; what a tap does is decided inside
        // ClickListener.
        backButton.setOnClickListener(new ClickListener(5, this));

        // The policy is concatenated with +=, which creates a new String on each append; the text
        // is fixed in code, so it is the same whatever the device locale or app language setting.
        String strPrivacy1 = "PRIVACY POLICY\n\n";

        // Each section is a capitalised heading ending in one newline, then paragraphs that each
        // end in a newline, with an extra newline at the end of the section to leave a blank line
        // before the next heading.
        strPrivacy1 += "INTRODUCTION\n";
        strPrivacy1 += "Exampleco [Exampleco Limited] (we, us, our) complies with the New Zealand Privacy Act 2020 (the Act) when dealing with personal information.  Personal information is information about an identifiable individual (a natural person).\n";
        strPrivacy1 += "This policy sets out how we will collect, use, disclose and protect your personal information.\n";
        strPrivacy1 += "This policy does not limit or exclude any of your rights under the Act.  If you wish to seek further information on the Act, see www.privacy.org.nz.\n\n";

        strPrivacy1 += "CHANGES TO THIS POLICY\n";
        strPrivacy1 += "We may change this policy by uploading a revised policy onto the website.  The change will apply from the date that we upload the revised policy.\n\n";

        // This heading ends in two newlines, so unlike the other headings it is followed by a
        // blank line before its first paragraph.
        strPrivacy1 += "WHO DO WE COLLECT YOUR PERSONAL INFORMATION FROM\n\n";
        strPrivacy1 += "Exampleco does not collect, share or use any personal information in this app.\n\n";
        strPrivacy1 += "The ads supplier (Google AdMob) collects and shares information (approximate location, page views and taps in app, and diagnostics) for the purposes of analytics, fraud prevention, and advertising.\n\n";
        strPrivacy1 += "The subscription service (RevenueCat) collects information relating to purchase history to confirm and restore the user's subscriptions and in-app purchases.\n\n";

        strPrivacy1 += "We collect personal information about you from:\n";
        // List items begin with a triangle character followed by spaces, which gives a visual
        // bullet and indent in plain text without any span or HTML formatting.
        strPrivacy1 += "▲         you, when you provide that personal information to us, including via the website and any related service, through any registration or subscription process, through any contact with us (e.g. telephone call or email), or when you buy or use our services and products\n";
        strPrivacy1 += "▲         third parties where you have authorised this or the information is publicly available. \n";
        strPrivacy1 += "If possible, we will collect personal information from you directly. \n\n";


        strPrivacy1 += "HOW WE USE YOUR PERSONAL INFORMATION\n";
        strPrivacy1 += "We will use your personal information: \n";
        strPrivacy1 += "▲         to verify your identity\n";
        strPrivacy1 += "▲         to provide services and products to you\n";
        strPrivacy1 += "▲         to market our services and products to you, including contacting you electronically (e.g. by email for this purpose)\n";
        strPrivacy1 += "▲         to improve the services and products that we provide to you\n";
        strPrivacy1 += "▲         to respond to communications from you, including a complaint\n";
        strPrivacy1 += "▲         to conduct research and statistical analysis (on an anonymised basis)\n";
        strPrivacy1 += "▲         to protect and/or enforce our legal rights and interests, including defending any claim\n";
        strPrivacy1 += "▲         for any other purpose authorised by you or the Act.]\n\n";


        strPrivacy1 += "DISCLOSING YOUR PERSONAL INFORMATION\n";
        strPrivacy1 += "We may disclose your personal information to: \n";
        strPrivacy1 += "▲         another company within our group\n";
        strPrivacy1 += "▲         any business that supports our services and products, including any person that hosts or maintains any underlying IT system or data centre that we use to provide the website or other services and products. Including the Google Play Store (Google) & the App Store (Apple).\n";
        strPrivacy1 += "▲         other third parties (for anonymised statistical information)\n";
        strPrivacy1 += "▲         a person who can require us to supply your personal information (e.g. a regulatory authority)\n";
        strPrivacy1 += "▲         any other person authorised by the Act or another law (e.g. a law enforcement agency)\n";
        strPrivacy1 += "▲         any other person authorised by you.\n\n";

        strPrivacy1 += "[A business that supports our services and products may be located outside New Zealand.  This may mean your personal information is held and processed outside New Zealand.] \n\n";

        strPrivacy1 += "PROTECTING YOUR PERSONAL INFORMATION\n";
        strPrivacy1 += "We will take reasonable steps to keep your personal information safe from loss, unauthorised activity, or other misuse.\n\n";


        strPrivacy1 += "ACCESSING AND CORRECTING YOUR PERSONAL INFORMATION\n";
        strPrivacy1 += "Subject to certain grounds for refusal set out in the Act, you have the right to access your readily retrievable personal information that we hold and to request a correction to your personal information.  Before you exercise this right, we will need evidence to confirm that you are the individual to whom the personal information relates.\n";
        strPrivacy1 += "In respect of a request for correction, if we think the correction is reasonable and we are reasonably able to change the personal information, we will make the correction.  If we do not make the correction, we will take reasonable steps to note on the personal information that you requested the correction.\n";
        strPrivacy1 += "If you want to exercise either of the above rights, email us at privacy@exampleco.example.  Your email should provide evidence of who you are and set out the details of your request (e.g. the personal information, or the correction, that you are requesting).\n";
        strPrivacy1 += "We may charge you our reasonable costs of providing to you copies of your personal information or correcting that information.\n\n";


        strPrivacy1 += "INTERNET USE\n";
        strPrivacy1 += "While we take reasonable steps to maintain secure internet connections, if you provide us with personal information over the internet, the provision of that information is at your own risk.\n";
        // The four trailing newlines leave three blank lines, which separate the privacy part from
        // the terms-of-use title more widely than the single blank line between ordinary sections.
        strPrivacy1 += "If you follow a link on our website to another site, the owner of that site will have its own privacy policy relating to your personal information.  We suggest you review that site’s privacy policy before you provide personal inform\n\n\n\n";


        // The terms-of-use part starts here with its own title and a blank line, matching the
        // title at the start of the privacy part.
        strPrivacy1 += "TERMS OF USE\n\n";

        strPrivacy1 += "SUBSCRIPTIONS\n";
        strPrivacy1 += "This app has subscriptions to unlock all the content in the app. The [1 month/1 year] subscriptions renew automatically. Subscriptions will automatically renew unless cancelled at least 24 hours before the end of the current period. Your account is charged for renewal within 24 hours before the current subscription period ends. Manage and cancel your subscriptions in your account settings on Google Play. Auto renewal may be turned off in your account settings on the Google Play. The [Lifetime] purchase is a one-time payment. All purchases will be charged to your Google Play account at confirmation of purchase.\n\n";

        strPrivacy1 += "SERVICES\n";
        strPrivacy1 += "This app allows you to use the Services available in this app. You shall not use the services for any illegal aims.\n";
        strPrivacy1 += "We may, at our sole discretion, set fees for using this app for you. We may, at our sole discretion, at any time change any fees.\n";
        strPrivacy1 += "We may use certified payment systems, which also may have their commissions. Such commissions may be implied on you when you choose a particular payment system. Detailed information about commissions of such payment systems may be found on their apps.\n\n";

        strPrivacy1 += "THIRD PARTY SERVICES\n";
        strPrivacy1 += "This app may include links to other apps, applications, and platforms (hereinafter the \"Linked Sites\").\n";
        strPrivacy1 += "We do not control the Linked Sites, and shall not be responsible for the content and other materials of the Linked Sites. We make these links available to you for providing the functionality or services on this app.\n\n";

        strPrivacy1 += "PROHIBITED USES AND INTELLECTURAL PROPERTY\n";
        strPrivacy1 += "We grant you a non-transferable, non-exclusive, revocable license to access and use this app on one device in accordance with the Terms. You shall not use this app for unlawful or prohibited purpose. You may not use this app in a way that may disable, damage, or interfere with this app.\n";
        strPrivacy1 += "All content present in this app includes text, code, graphics, logos, images, audio, sound files, compilation, software used in this app (hereinafter and hereinbefore the \"Content\"). The Content is the property of Exampleco or its contractors and protected by intellectual property laws that protect such rights. You agree to use all copyright and other proprietary notices or restrictions contained in the Content and you are prohibited from changing the Content.\n";
        strPrivacy1 += "You may not publish, transmit, modify, reverse engineer, participate in the transfer, or create and sell derivative works, or in any way use any of the Content. Your enjoyment of this app shall not entitle you to make any illegal and disallowed use of the Content, and in particular you shall not change proprietary rights or notices in the Content. You shall use the Content only for your personal and non-commercial use. We do not grant you any licenses to the intellectual property of Exampleco.\n\n";

        strPrivacy1 += "DISCLAIMER OF CERTAIN LIABILITIES\n";
        strPrivacy1 += "The information available via this app may include typographical errors or inaccuracies. We shall not be liable for these inaccuracies and errors.\n";
        strPrivacy1 += "We make no representations about the availability, accuracy, reliability, suitability, and timeliness of the Content contained on and services available in this app. To the maximum extent allowed by the applicable law, all such Content and services are provided on the \"as is\" basis. We disclaim all warranties and conditions regarding this Content and services, including warranties and provisions of merchantability, fitness for a certain purpose.\n";
        strPrivacy1 += "To the maximum extent permitted by the applicable law, in no event shall we be liable for any direct, indirect, incidental, consequential, special, punitive damages including, but not limited to, damages for loss of enjoyment, data or profits, in the connection with the enjoyment or execution of this app in the context of the inability or delay to enjoy this app or its services, or for any Content of this app, or otherwise arising out of the enjoyment of this app, based on contract and non-contract liability or other reason.\n";
        strPrivacy1 += "If the exclusion or limitation of liability for damages, whether consequential or incidental, are prohibited in a particular case, the exclusion or limitation of liability shall not apply to you.\n\n";

        strPrivacy1 += "INDEMNIFICATION\n";
        strPrivacy1 += "You agree to indemnify, defend and hold harmless Exampleco, its managers, directors, employees, agents, and third parties, for any costs, losses, expenses (including attorneys' fees), liabilities regarding or arising out of your enjoyment of or inability to enjoy this app or its services and our services and products, your violation of the Terms or your violation of any rights of third parties, or your violation of the applicable law. We may assume the exclusive defense and you shall cooperate with us in asserting any available defenses.\n\n";

        strPrivacy1 += "TERMINATION AND ACCESS RESTRICTION\n";
        strPrivacy1 += "We may terminate your access and account to this app and its related services or any part at any time, without notice, in case of your violation of the Terms.\n\n";

        strPrivacy1 += "MISCELLANEOUS\n";
        strPrivacy1 += "The governing law of the Terms shall be the substantive laws of New Zealand where Exampleco is set up, except the conflict of laws rules. You shall not use this app in jurisdictions that do not give effect to all provisions of the Terms.\n";
        strPrivacy1 += "No joint venture, partnership, employment, or agency relationship shall be implied between you and Exampleco as a result of the Terms or use of this app.\n";
        strPrivacy1 += "Nothing in the Terms shall be a derogation of our right to comply with governmental, court, police, and law enforcement requests or requirements regarding your enjoyment of this app.\n";
        strPrivacy1 += "If any part of the Terms is determined to be void or unenforceable in accordance with applicable law then the void or unenforceable clauses will be deemed superseded by valid and enforceable clauses shall be similar to the original version of the Terms and other parts and sections of the Terms shall be applicable to you and Exampleco.\n";
        strPrivacy1 += "The Terms constitute the entire agreement between you and Exampleco regarding the enjoyment of this app and the Terms supersede all prior or communications and offers, whether electronic, oral or written, between you and Exampleco.\n";
        strPrivacy1 += "We and our affiliates shall not be liable for a failure or delay to fulfill our obligations where the failure or delay results from any cause beyond Company's reasonable control, including technical failures, natural disasters, blockages, embargoes, riots, acts, regulation, legislation, or orders of government, terroristic acts, war, or any other force outside of Exampleco's control.\n";
        strPrivacy1 += "In case of controversies, demands, claims, disputes, or causes of action between Exampleco and you relating to this app or other related issues, or the Terms, you and Exampleco agree to attempt to resolve such controversies, demands, claims, disputes, or causes of action by good faith negotiation, and in case of failure of such negotiation, exclusively through the courts of the New Zealand where Exampleco is set up.\n\n";

        strPrivacy1 += "COMPLAINTS\n";
        strPrivacy1 += "We are committed to resolve any complaints about our collection or use of your personal data. If you would like to make a complaint regarding this Privacy Policy and Terms or our practices in relation to your personal data, please contact us through this app. We will reply to your complaint as soon as we can and in any event, within 30 days. We hope to resolve any complaint brought to our attention, however if you feel that your complaint has not been adequately resolved, you reserve the right to contact your local data protection supervisory authority.\n\n";

        strPrivacy1 += "CONTACT INFORMATION\n";
        strPrivacy1 += "We welcome your comments or questions about our Privacy Policy and Terms. You may contact us through the contact information available in this app.\n\n";

        // The final line ends with a single newline instead of a blank line because nothing
        // follows it.
        strPrivacy1 += "Copyright © 2013 Exampleco Limited. All Rights Reserved.\n";


        // The text is set only once, after it has been fully built, so the view receives the final
        // string in one update.
        policyText.setText(strPrivacy1);

        // Only level 34 and above get an explicit open transition here; on older levels this
        // method makes no override.
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.overrideOpenTransition(this);
        }
    }

}
