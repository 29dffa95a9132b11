package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.activity.result.FavoritesDatabase;
import androidx.recyclerview.widget.RecyclerView;
import com.silvermoonapps.learnfunthailanguage.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shell of the Thai build: main menu, settings, search, favourites, achievements, premium, privacy, store links. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts rows in the favourites table itself, so a test sees what was saved, not only what a
     * screen lists.
     */
    static int favouritesInTable(Activity a) {
        FavoritesDatabase db = new FavoritesDatabase(a);
        db.open();
        int n = db.getFavorites().size();
        db.close();
        return n;
    }

    /** Taps the word-list set of the ChooseImage menu (shipped data); returns its word cards. */
    static VCWordsV3 openWordCards(MainActivity main) {
        VCSetsMenuV3 sets = open(tapMenu(main, "ChooseImage"));
        RecyclerView list = sets.findViewById(R.id.recyclerView);
        // Holders exist only after layout; the pending scroll starts the layout below at row 3, so
        // its holder is not null.
        list.scrollToPosition(3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        return open(nextStarted(sets));
    }

    static int drawableOf(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Taps the icon with this id on the main menu; returns the screen it starts. */
    static <T extends Activity> T openFromMain(MainActivity main, int id) {
        click(main, id);
        return open(nextStarted(main));
    }

    @Test
    public void appOpensOnTheSplashThenShowsTheMenuGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, main.gridView.getVisibility());
        idle(3);
        assertEquals(View.VISIBLE, main.gridView.getVisibility());
        assertEquals(24, main.gridView.getAdapter().getCount());
        assertEquals("en", prefs(main).getString(main.getString(R.string.sp_keylang), ""));
        // Cell 19 is Search; the German test below reads the same cell.
        View cell = main.gridView.getAdapter().getView(19, null, main.gridView);
        assertEquals("Search", text(cell, R.id.iconText));
    }

    @Test
    public void darkModeIsKeptAndReThemesTheGrid() {
        MainActivity main = startMain();
        click(main, R.id.iDarkMode);
        assertTrue(prefs(main).getBoolean(main.getString(R.string.dark_mode), false));
        int dark = main.getResources().getColor(R.color.grey_75);
        assertEquals(dark, ((ColorDrawable) main.gridView.getBackground()).getColor());
        MainActivity reopened = startMain();
        View cell = reopened.gridView.getAdapter().getView(0, null, reopened.gridView);
        assertEquals(dark, ((ColorDrawable) cell.findViewById(R.id.rLayout).getBackground()).getColor());
    }

    @Test
    public void settingsChangedAreKeptAfterReopening() {
        MainActivity main = startMain();
        // Removing the language key means the "de" below comes only from b6; the scores give
        // bResetAll something to clear.
        prefs(main).edit().remove(main.getString(R.string.sp_keylang)).putString("scores_course", "80,90")
                .putString("scores_thq", "50,0,0").commit();
        Settings settings = openFromMain(main, R.id.iSettings);
        settings.volumeBar.setProgress(3);
        click(settings, R.id.b6);
        click(settings, R.id.bResetAll);
        assertEquals("de", prefs(settings).getString(settings.getString(R.string.sp_keylang), ""));
        // A full reset writes "0", not an empty string.
        assertEquals("0", prefs(settings).getString("scores_course", ""));
        assertEquals("0", prefs(settings).getString("scores_thq", ""));
        Settings reopened = openFromMain(main, R.id.iSettings);
        assertEquals(3, reopened.volumeBar.getProgress());
        // b6 is langButtons[5]: the chosen language gets a_square_p, the others a_square_bx.
        assertEquals(R.drawable.a_square_p, drawableOf(reopened.langButtons[5]));
        assertEquals(R.drawable.a_square_bx, drawableOf(reopened.langButtons[0]));
        MainActivity inGerman = startMain();
        assertEquals("Suche", text(inGerman.gridView.getAdapter().getView(19, null, inGerman.gridView), R.id.iconText));
        open(tapMenu(inGerman, "Search"));
    }

    @Test
    public void searchFiltersTheWordsAndSavesTheTappedOneAsFavourite() {
        VCSearchWord search = open(tapMenu(startMain(), "Search"));
        search.searchFor.setText("tw");
        List<String> shown = new java.util.ArrayList<>();
        // Key "u" holds the word; matches are substrings anywhere, so "tw" finds wristwatch, and
        // they keep the list's order.
        for (int i = 0; i < search.wordAdapter.getCount(); i++) shown.add(search.oneWord.get(i).get("u"));
        assertEquals(List.of("two", "twelve", "twenty", "wristwatch"), shown);
        clickItem(search.wordListView, 1);
        assertTrue(text(search, R.id.tWord).contains("twelve"));
        click(search, R.id.iFavorite);
        assertEquals(1, favouritesInTable(search));
        // Once saved, the star is disabled so the word cannot be added twice.
        assertFalse(search.iFavorite.isEnabled());
    }

    @Test
    public void favouriteSavedOnAWordCardIsListedAndRemovedInFavourites() {
        MainActivity main = startMain();
        VCWordsV3 words = openWordCards(main);
        words.favoriteButtons[0].performClick();
        words.favoriteButtons[1].performClick();
        FavsView favs = open(tapMenu(main, "Favorites"));
        assertEquals(2, favs.listView.getAdapter().getCount());
        clickItem(favs.listView, 0);
        click(favs, R.id.bDelete);
        assertEquals(1, favs.listView.getAdapter().getCount());
        // Deleting removes the row from the table as well as from the list; a reopened screen
        // loads one.
        assertEquals(1, favouritesInTable(favs));
        assertEquals(1, ((FavsView) open(tapMenu(main, "Favorites"))).favs.size());
    }

    @Test
    public void achievementsShowPointsAndLevelsFromSavedScoresAndPageThroughLevels() {
        MainActivity main = startMain();
        // 80+90+100+70 = 340, shown as 3400 points and course level 3.
        prefs(main).edit().putString("scores_course", "80,90,100,70").commit();
        GameAchievements ach = open(tapMenu(main, "Achievements"));
        assertEquals("3400", ach.coursePoints.getText().toString());
        assertEquals("3", ach.courseLevel.getText().toString());
        assertEquals("Course level 3", ach.courseName.getText().toString());
        // Next pages through the levels shown; it does not change the player's level.
        ach.courseNext.performClick();
        assertEquals("Course level 4", ach.courseName.getText().toString());
        assertEquals("4000", ach.courseRequirement.getText().toString());
        String easy = ach.easyName.getText().toString();
        ach.totalNext.performClick();
        assertEquals(1, ach.totalPosition);
        assertEquals(easy, ach.easyName.getText().toString());
        ach.statsButton.performClick();
        assertEquals(View.VISIBLE, ach.graphRow.getVisibility());
        assertEquals("1", text(ach.sapphiresLayout, R.id.tTotal));
    }

    @Test
    public void premiumIconOpensTheUpgradeWithPricesAndAPurchaseLeavesTheUserUnpaid() {
        MainActivity main = startMain();
        // The icon is shown only on a store install (checks kept in force here); its listener still runs.
        assertEquals(View.INVISIBLE, main.premiumButton.getVisibility());
        click(main, R.id.iPremium);
        VCUpgrade upgrade = open(nextStarted(main));
        for (Button b : new Button[] {upgrade.monthlyButton, upgrade.annualButton, upgrade.lifetimeButton}) {
            assertFalse(b.getText().toString().isEmpty());
            b.performClick();
            idle(1);
        }
        // The "DALVIVEL" flag, which a purchase test in WordGamesJobsTest sets once an entitlement
        // exists, stays false here.
        assertFalse(prefs(upgrade).getBoolean("DALVIVEL", false));
    }

    @Test
    public void restoreFindsNoPurchases() {
        MainActivity main = startMain();
        click(main, R.id.iPremium);
        VCUpgrade upgrade = open(nextStarted(main));
        click(upgrade, R.id.bRestorePurchase);
        assertEquals("No purchases made", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs(upgrade).getBoolean("DALVIVEL", false));
    }

    @Test
    public void privacyIconShowsThePolicy() {
        PrivacyAct privacy = openFromMain(startMain(), R.id.iPrivacy);
        assertTrue(text(privacy, R.id.textView).length() > 200);
    }

    @Test
    public void rateAndMoreAppsOpenTheStore() {
        MainActivity main = startMain();
        Intent rate = tapMenu(main, "RateApp");
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        Intent more = tapMenu(main, "MoreApps");
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void eachSettingsResetClearsOnlyItsOwnKeysOncePerVisit() {
        MainActivity main = startMain();
        // Seeds word-guess progress (12, 1, 0) and an easy score, so each reset can be told apart.
        prefs(main).edit().putInt(main.getString(R.string.sp_keypgw), 12).putInt(main.getString(R.string.sp_keypg), 1)
                .putInt(main.getString(R.string.sp_keypgh), 0).putString("scores_easy", "70").commit();
        Settings settings = openFromMain(main, R.id.iSettings);
        click(settings, R.id.bReset);
        SharedPreferences p = prefs(settings);
        // bReset puts progress back to 0, 3 and 3 and leaves scores alone.
        assertEquals(0, p.getInt(settings.getString(R.string.sp_keypgw), -1));
        assertEquals(3, p.getInt(settings.getString(R.string.sp_keypg), -1));
        assertEquals(3, p.getInt(settings.getString(R.string.sp_keypgh), -1));
        assertEquals("70", p.getString("scores_easy", ""));
        // Each reset button works once per visit, then is disabled.
        assertFalse(settings.resetButton.isEnabled());
        // A value set after bReset shows that bResetAll does not touch progress keys.
        p.edit().putInt(settings.getString(R.string.sp_keypgw), 5).commit();
        click(settings, R.id.bResetAll);
        assertEquals("0", p.getString("scores_easy", ""));
        assertEquals(5, p.getInt(settings.getString(R.string.sp_keypgw), -1));
        assertFalse(settings.resetAllButton.isEnabled());
    }

    @Test
    public void searchListsTheFirst300FreeWordsAndClearingBringsThemBack() {
        VCSearchWord search = open(tapMenu(startMain(), "Search"));
        // Before any search only the first 300 free words are listed.
        assertEquals(300, search.wordAdapter.getCount());
        assertFalse(search.iFavorite.isEnabled());
        search.searchFor.setText("zero");
        assertEquals(1, search.wordAdapter.getCount());
        clickItem(search.wordListView, 0);
        assertTrue(search.iFavorite.isEnabled());
        // Clearing restores the full list, empties the field, hides the word and disables the
        // star.
        click(search, R.id.iDelete);
        assertEquals(300, search.wordAdapter.getCount());
        assertEquals("", search.searchFor.getText().toString());
        assertFalse(search.iFavorite.isEnabled());
        assertEquals(View.GONE, search.word.getVisibility());
    }

    @Test
    public void aWordCardStarShowsSavedFavouritesAndASecondTapRemovesIt() {
        MainActivity main = startMain();
        VCWordsV3 words = openWordCards(main);
        words.favoriteButtons[1].performClick();
        // A second visit shows the saved star; the tap below is on the first screen.
        assertEquals(R.drawable.a_square_p, drawableOf(openWordCards(main).favoriteButtons[1]));
        words.favoriteButtons[1].performClick();
        assertEquals(0, favouritesInTable(words));
        FavsView favs = open(tapMenu(main, "Favorites"));
        // With no favourites the list is hidden and the English empty message shown.
        assertEquals(View.INVISIBLE, favs.listView.getVisibility());
        assertEquals(favs.getString(R.string.is_no_fav_en), text(favs, R.id.tNoFavs));
    }

    @Test
    public void statsCountEachScoreInItsPrizeBandAndLateBadgesStayHiddenUnpaid() {
        MainActivity main = startMain();
        // Scores sit on band edges: 87 and 86 land in different bands, 37 counts as silver and 36
        // in none; 632 in all gives 6320 points.
        prefs(main).edit().putString("scores_easy", "100,99,87,86,75,62,50,37,36").commit();
        GameAchievements ach = open(tapMenu(main, "Achievements"));
        String[] counts = {"1", "2", "2", "1", "1", "1"};
        View[] bands = {ach.sapphiresLayout, ach.pinkGemsLayout, ach.emeraldsLayout, ach.rubiesLayout, ach.goldCupsLayout, ach.silverCupsLayout};
        for (int i = 0; i < bands.length; i++) assertEquals(counts[i], text(bands[i], R.id.tTotal));
        assertEquals("6320", ach.easyPoints.getText().toString());
        // After 14 pages a badge still shows; the page after has none for an unpaid user.
        for (int i = 0; i < 14; i++) ach.courseNext.performClick();
        assertNotNull(ach.courseIcon.getBackground());
        ach.courseNext.performClick();
        assertNull(ach.courseIcon.getBackground());
    }

    @Test
    public void aSearchedWordIsHeardAfterTheScreenIsLeftAndResumed() {
        ActivityController<VCSearchWord> screen = Robolectric.buildActivity(VCSearchWord.class, tapMenu(startMain(), "Search")).setup();
        VCSearchWord search = screen.get();
        search.searchFor.setText("zero");
        clickItem(search.wordListView, 0);
        int clip = search.getResources().getIdentifier(search.audio, "raw", search.getPackageName());
        // The clip is marked loaded before and again after pause and resume, so the play below
        // follows the resumed screen.
        shadowOf(search.soundPool).notifyResourceLoaded(clip, true);
        screen.pause().resume();
        shadowOf(search.soundPool).notifyResourceLoaded(clip, true);
        click(search, R.id.iListen);
        assertTrue(shadowOf(search.soundPool).wasResourcePlayed(clip));
    }

    @Test
    public void aFirstGameUnder1000PointsShowsLevelOneWithNoLevelUp() {
        // One of eight wrong gives 87%, so 870 points, under 1000.
        WordGamesJobsTest.playWriteQuiz(open(tapMenu(startMain(), "WriteQuiz")), 1);
        assertEquals("1", dialogText(R.id.tLevel));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.iLevelInc).getBackground());
    }
}
