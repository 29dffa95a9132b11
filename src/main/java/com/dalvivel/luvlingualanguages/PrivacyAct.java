/*
 * Shows the app's privacy policy and terms of use as one block of scrollable text, coloured for
 * the light or dark theme chosen elsewhere in the app. onCreate first reads the dark-mode flag
 * from shared preferences. It then inflates the layout, sizes a top spacer from the screen width
 * and colours the system bars, scroll view and text. Finally it wires the back icon, builds the
 * whole legal text as a single string and sets it on the text view. The back icon is handed to a
 * shared listener, while the system back button finishes the activity and plays a left-to-right
 * slide animation.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.listeners.GoBackListener;

/**
 * Holds no fields: all state lives in the views and in the preference read once during creation,
 * so a theme change made while this screen is open shows only after the activity is created again.
 */
public class PrivacyAct extends Activity {

    /**
     * Declared final so subclasses cannot replace this setup; every time the activity is created,
     * the colours, spacer size and full text are rebuilt from scratch.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView below; the framework throws an exception if window
        // features are requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The preference file is opened by a literal name, so this screen sees the dark-mode
        // choice only if the rest of the app writes the flag to a file with exactly this name.
        final SharedPreferences sharedPref = getSharedPreferences("prefs_string", MODE_PRIVATE);
        // The key is taken from a string resource rather than a literal; if the key has never been
        // written, the default false selects the light colours.
        final boolean darkMode = sharedPref.getBoolean(getString(R.string.dark_mode), false);
        // One tenth of the screen width in pixels, truncated by integer division: a 1080 px wide
        // screen gives 108, and a 1085 px screen also gives 108.
        final int margins = getResources().getDisplayMetrics().widthPixels / 10;

        // The views looked up below exist only after this inflation; calling findViewById before
        // it would return null.
        setContentView(R.layout.lay_privacy);

        // Each id must exist in lay_privacy; a missing one gives null, and its first use below
        // throws a NullPointerException.
        ScrollView scrollLoc = findViewById(R.id.scrollView);
        ImageView iGoBack = findViewById(R.id.iGoBack);
        TextView textView = findViewById(R.id.textView);
        TextView buffer = findViewById(R.id.tTopBuffer);

        // The spacer becomes a square whose side is the margin computed above; because onCreate
        // runs before the first layout pass, editing the existing params in place is enough for
        // the new size to be measured.
        buffer.requestLayout();
        buffer.getLayoutParams().height = margins;
        buffer.getLayoutParams().width = margins;

        // Dark mode paints the status bar, navigation bar, scroll view and text background all
        // with grey_75, so the screen reads as one surface behind the grey_3 text.
        if (darkMode){
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));

            scrollLoc.setBackgroundColor(getResources().getColor(R.color.grey_75));
            textView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            textView.setTextColor(getResources().getColor(R.color.grey_3));

        } else {

            // Light mode uses grey_20 for both system bars but a different colour, grey_6, for the
            // content, so here the bars are set apart from the page.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));

            // The scroll view and the text view get the same background, so the area around the
            // text matches the text's own background in either theme.
            scrollLoc.setBackgroundColor(getResources().getColor(R.color.grey_6));
            textView.setBackgroundColor(getResources().getColor(R.color.grey_6));
            textView.setTextColor(getResources().getColor(R.color.grey_txt));
        }

        // The listener receives this activity and the fixed argument 5; what that number selects
        // is decided inside GoBackListener, so any change here must stay in step with that class.
        iGoBack.setOnClickListener(new GoBackListener(5, this));

        // The whole document is built by repeated concatenation into this one String and handed to
        // the text view once, at the end. Headings end with a single newline, and a double newline
        // closes each section to leave a blank line before the next heading.
        String txtOut = "";


        txtOut += "PRIVACY POLICY\n\n";

        txtOut += "INTRODUCTION\n";
        txtOut += "Brightleaf [Brightleaf Apps Ltd] (we, us, our) complies with the New Zealand Privacy Act 2020 (the Act) when dealing with " +
                "personal information.  Personal information is information about an identifiable individual (a natural person).\n";
        txtOut += "This policy sets out how we will collect, use, disclose and protect your personal information.\n";
        txtOut += "This policy does not limit or exclude any of your rights under the Act.  If you wish to seek further information on the Act, " +
                "see www.privacy.org.nz.\n\n";

        txtOut += "CHANGES TO THIS POLICY\n";
        txtOut += "We may change this policy by uploading a revised policy onto the website.  The change will apply from the date that we upload " +
                "the revised policy.\n\n";

        // This heading ends with two newlines, so unlike the other headings it has a blank line
        // under it; the paragraphs that follow state that the app collects nothing itself and
        // describe what the ad and subscription providers collect.
        txtOut += "WHO DO WE COLLECT YOUR PERSONAL INFORMATION FROM\n\n";
        txtOut += "Brightleaf does not collect, share or use any personal information in this app.\n\n";
        txtOut += "The ads supplier (Google AdMob) collects and shares information (approximate location, page views and taps in app, and diagnostics) for the purposes of analytics, fraud prevention, and advertising.\n\n";
        txtOut += "The subscription service (RevenueCat) collects information relating to purchase history to confirm and restore the user's subscriptions and in-app purchases.\n\n";
        txtOut += "We collect personal information about you from:\n";
        // Bullets are a triangle glyph followed by a run of spaces rather than a list widget, so
        // their indent depends on the text view's font and text size, and wrapped lines are not
        // indented under the bullet.
        txtOut += "▲         you, when you provide that personal information to us, including via the website and any related service, " +
                "through any registration or subscription process, through any contact with us (e.g. telephone call or email), or when you buy or use " +
                "our services and products\n";
        txtOut += "▲         third parties where you have authorised this or the information is publicly available. \n";
        txtOut += "If possible, we will collect personal information from you directly. \n\n";

        txtOut += "HOW WE USE YOUR PERSONAL INFORMATION\n";
        txtOut += "We will use your personal information: \n";
        txtOut += "▲         to verify your identity\n";
        txtOut += "▲         to provide services and products to you\n";
        txtOut += "▲         to market our services and products to you, including contacting you electronically (e.g. by email for this purpose)\n";
        txtOut += "▲         to improve the services and products that we provide to you\n";
        txtOut += "▲         to respond to communications from you, including a complaint\n";
        txtOut += "▲         to conduct research and statistical analysis (on an anonymised basis)\n";
        txtOut += "▲         to protect and/or enforce our legal rights and interests, including defending any claim\n";
        txtOut += "▲         for any other purpose authorised by you or the Act.]\n\n";

        txtOut += "DISCLOSING YOUR PERSONAL INFORMATION\n";
        txtOut += "We may disclose your personal information to: \n";
        txtOut += "▲         another company within our group\n";
        // A literal broken across lines with + still forms one paragraph on screen; only the
        // explicit newline at the end starts a new line in the text view.
        txtOut += "▲         any business that supports our services and products, including any person that hosts or maintains any underlying IT system or " +
                "data centre that we use to provide the website or other services and products. Including the Google Play Store (Google) & the App Store (Apple).\n";
        txtOut += "▲         other third parties (for anonymised statistical information)\n";
        txtOut += "▲         a person who can require us to supply your personal information (e.g. a regulatory authority)\n";
        txtOut += "▲         any other person authorised by the Act or another law (e.g. a law enforcement agency)\n";
        txtOut += "▲         any other person authorised by you.\n\n";

        txtOut += "[A business that supports our services and products may be located outside " +
                "New Zealand.  This may mean your personal information is held and processed outside New Zealand.] \n\n";

        txtOut += "PROTECTING YOUR PERSONAL INFORMATION\n";
        txtOut += "We will take reasonable steps to keep your personal information safe from loss, unauthorised activity, or other misuse.\n\n";

        txtOut += "ACCESSING AND CORRECTING YOUR PERSONAL INFORMATION\n";
        txtOut += "Subject to certain grounds for refusal set out in the Act, you have the right to access your readily retrievable personal information " +
                "that we hold and to request a correction to your personal information.  Before you exercise this right, we will need evidence to confirm that " +
                "you are the individual to whom the personal information relates.\n";
        txtOut += "In respect of a request for correction, if we think the correction is reasonable and we are reasonably able to change the personal " +
                "information, we will make the correction.  If we do not make the correction, we will take reasonable steps to note on the personal information " +
                "that you requested the correction.\n";
        // The contact address is part of the plain string, so whether it can be tapped depends on
        // the text view's autoLink setting in the layout rather than on anything set in this
        // method.
        txtOut += "If you want to exercise either of the above rights, email us at support@example.com.  Your email should provide evidence of who you are and " +
                "set out the details of your request (e.g. the personal information, or the correction, that you are requesting).\n";
        txtOut += "We may charge you our reasonable costs of providing to you copies of your personal information or correcting that information.\n\n";

        txtOut += "INTERNET USE\n";
        txtOut += "While we take reasonable steps to maintain secure internet connections, if you provide us with personal information over the internet, the " +
                "provision of that information is at your own risk.\n";
        txtOut += "If you follow a link on our website to another site, the owner of that site will have its own privacy policy relating to your personal " +
                "information.  We suggest you review that site’s privacy policy before you provide personal inform\n";

        // The extra blank lines separate the privacy policy from the terms of use that follow in
        // the same string, so both appear in one continuous scroll with no separate view or page.
        txtOut += "\n\n";

        // The terms repeat the policy's pattern: an uppercase heading line, then paragraphs each
        // ending in a newline, with a blank line closing the section.
        txtOut += "TERMS OF USE\n\n";
        txtOut += "SUBSCRIPTIONS\n";
        // Subscription plans are named by labels written into the text itself; nothing here reads
        // actual plan names, periods or prices from the billing code, so the wording has to be
        // edited by hand if the offered plans change.
        txtOut += "This app has subscriptions to unlock all the content in the app. The [1 month/1 year] subscriptions renew automatically. " +
                "Subscriptions will automatically renew unless cancelled at least 24 hours before the end of the current period. Your account is charged " +
                "for renewal within 24 hours before the current subscription period ends. Manage and cancel your subscriptions in your account settings on " +
                "Google Play. " +
                "Auto renewal may be turned off in your account settings on the Google Play. The [Lifetime] purchase is a one-time payment. " +
                "All purchases will be charged to your Google Play account at confirmation of purchase.\n\n";


        // Headings are uppercase literals and the text view applies no styling to them, so they
        // differ from body text only by their case and the line breaks around them.
        txtOut += "SERVICES\n";
        txtOut += "This app allows you to use the Services available in this app. You shall not use the services for any illegal aims.\n";
        txtOut += "We may, at our sole discretion, set fees for " +
                "using this app for you. We may, at our sole discretion, at any time change any fees.\n";
        txtOut += "We may use certified payment systems, which also may " +
                "have their commissions. Such commissions may be implied on you when you choose a particular payment system. Detailed information about " +
                "commissions of such payment systems may be found on their apps.\n\n";

        txtOut += "THIRD PARTY SERVICES\n";
        // Quoted terms use escaped double quotes inside the Java literal; the backslashes do not
        // appear on screen.
        txtOut += "This app may include links to other apps, applications, and platforms " +
                "(hereinafter the \"Linked Sites\").\n";
        txtOut += "We do not control the Linked Sites, and shall not be responsible for the content and other materials of the " +
                "Linked Sites. We make these links available to you for providing the functionality or services on this app.\n\n";

        txtOut += "PROHIBITED USES AND INTELLECTURAL PROPERTY\n";
        txtOut += "We grant you a non-transferable, non-exclusive, revocable license to access and use this app on one device in " +
                "accordance with the Terms. You shall not use this app for unlawful or prohibited purpose. You may not use this app in a way " +
                "that may disable, damage, or interfere with this app.\n";
        txtOut += "All content present in this app includes text, code, graphics, logos, images, audio, sound files, " +
                "compilation, software used in this app " +
                "(hereinafter and hereinbefore the \"Content\"). The Content is the property of Brightleaf or its contractors and protected by " +
                "intellectual property laws that protect such rights. You agree to use all copyright and other proprietary notices or restrictions " +
                "contained in the Content and you are prohibited from changing the Content.\n";
        // Every paragraph is appended with +=, which builds a new String each time. The text is
        // assembled only once per creation of the activity, and the order of these statements is
        // the order in which the sections appear.
        txtOut += "You may not publish, transmit, modify, reverse engineer, participate in the transfer, or create and sell derivative works, " +
                "or in any way use any of the Content. Your enjoyment of this app shall not entitle you to make any illegal and disallowed use " +
                "of the Content, and in particular you shall not change proprietary rights or notices in the Content. You shall use the Content " +
                "only for your personal and non-commercial use. We do not grant you any licenses to the intellectual property of Brightleaf.\n\n";

        txtOut += "DISCLAIMER OF CERTAIN LIABILITIES\n";
        txtOut += "The information available via this app may include typographical errors or inaccuracies. We shall not be liable for these " +
                "inaccuracies and errors.\n";
        txtOut += "We make no representations about the availability, accuracy, reliability, suitability, and timeliness of the Content contained on " +
                "and services available in this app. To the maximum extent " +
                "allowed by the applicable law, all such Content and services are provided on the \"as is\" basis. We disclaim all warranties and conditions " +
                "regarding this Content and services, including warranties and provisions of merchantability, fitness for a certain purpose.\n";
        // When several literals are joined with +, each piece except the last ends with a space
        // because the next piece begins mid-sentence; dropping that trailing space while editing
        // would run two words together on screen.
        txtOut += "To the maximum extent permitted by the applicable law, in no event shall we be liable for any direct, indirect, incidental, consequential, " +
                "special, punitive damages including, but not limited to, damages for loss of enjoyment, data or profits, in the connection with the " +
                "enjoyment or execution of this app in the context of the inability or delay to " +
                "enjoy this app or its services, or for any Content of this app, or otherwise arising out of the enjoyment of this app, based on contract " +
                "and non-contract liability or other reason.\n";
        txtOut += "If the exclusion or limitation of liability for damages, whether consequential or incidental, are prohibited in a particular case, " +
                "the exclusion or limitation of liability shall not apply to you.\n\n";

        txtOut += "INDEMNIFICATION\n";
        txtOut += "You agree to indemnify, defend and hold harmless Brightleaf, its managers, directors, employees, agents, and third parties, for any " +
                "costs, losses, expenses (including attorneys' fees), liabilities regarding or arising out of your enjoyment of or inability to " +
                "enjoy this app or its services and our services and products, your violation of the Terms or your violation of any rights of third parties, " +
                "or your violation of the applicable law. We may assume the exclusive defense and you shall cooperate with us in asserting any available " +
                "defenses.\n\n";

        txtOut += "TERMINATION AND ACCESS RESTRICTION\n";
        txtOut += "We may terminate your access and account to this app and its related services or any part at any time, without notice, in " +
                "case of your violation of the Terms.\n\n";

        // The remaining sections follow the same layout: a heading, then one literal per
        // paragraph, with a double newline only after the section's last paragraph.
        txtOut += "MISCELLANEOUS\n";
        txtOut += "The governing law of the Terms shall be the substantive laws of New Zealand where Brightleaf is set up, except the conflict of laws rules. " +
                "You shall not use this app in jurisdictions that do not give effect to all provisions of the Terms.\n";
        txtOut += "No joint venture, partnership, employment, or agency relationship shall be implied between you and Brightleaf as a " +
                "result of the Terms or use of this app.\n";
        txtOut += "Nothing in the Terms shall be a derogation of our right to comply with governmental, court, police, and law enforcement requests " +
                "or requirements regarding your enjoyment of this app.\n";
        txtOut += "If any part of the Terms is determined to be void or unenforceable in accordance with applicable law then the void or " +
                "unenforceable clauses will be deemed superseded by valid and enforceable clauses shall be similar to the original version " +
                "of the Terms and other parts and sections of the Terms shall be applicable to you and Brightleaf.\n";
        txtOut += "The Terms constitute the entire agreement between you and Brightleaf regarding the enjoyment of this app " +
                "and the Terms supersede all prior or communications and offers, whether electronic, oral or written, between you and Brightleaf.\n";
        txtOut += "We and our affiliates shall not be liable for a failure or delay to fulfill our obligations where the failure or delay results " +
                "from any cause beyond Company's reasonable control, including technical failures, natural disasters, blockages, " +
                "embargoes, riots, acts, regulation, legislation, or orders of government, terroristic acts, war, or any other force outside of Brightleaf's control.\n";
        txtOut += "In case of controversies, demands, claims, disputes, or causes of action between Brightleaf and you relating to this app " +
                "or other related issues, or the Terms, you and Brightleaf agree to attempt to resolve such controversies, demands, claims, disputes, " +
                "or causes of action by good faith negotiation, and in case of failure of such negotiation, exclusively through the courts of the " +
                "New Zealand where Brightleaf is set up.\n\n";

        // The closing sections send the reader to contact options elsewhere in the app rather than
        // giving a channel here, so the text stays accurate only while the app offers such contact
        // options.
        txtOut += "COMPLAINTS\n";
        txtOut += "We are committed to resolve any complaints about our collection or use of your personal data. " +
                "If you would like to make a complaint regarding this Privacy Policy and Terms or our practices in relation to your personal data, " +
                "please contact us through this app. We will reply to your complaint as soon as we can and in any event, within 30 days. " +
                "We hope to resolve any complaint brought to our attention, however if you feel that your complaint has not been adequately " +
                "resolved, you reserve the right to contact your local data protection supervisory authority.\n\n";

        txtOut += "CONTACT INFORMATION\n";
        txtOut += "We welcome your comments or questions about our Privacy Policy and Terms. You may contact us through the contact information available " +
                "in this app.\n";

        // The footer starts with its own newline on top of the single newline ending the contact
        // paragraph, which leaves one blank line above it.
        txtOut += "\nCopyright © 2013 Brightleaf Apps Ltd. All Rights Reserved.\n";

        // This is the only call that puts the assembled text on screen; it is set as plain text,
        // and the surrounding ScrollView provides the scrolling for content this long.
        textView.setText(txtOut);
    }

    /**
     * Final like onCreate. The default super.onBackPressed finishes the activity, and
     * overridePendingTransition takes effect only when called right after finishing, which is why
     * it comes second.
     */
    @Override
    public final void onBackPressed() {

        super.onBackPressed();

        // The incoming screen slides in from the left while this one slides out to the right, so
        // leaving reads as a move backwards. This applies only to the system back button, not to
        // the back icon's listener.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
}
