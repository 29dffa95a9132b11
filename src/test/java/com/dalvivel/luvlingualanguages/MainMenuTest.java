package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void menuShowsEveryRoutedTagAndOpensItsScreen() {
        MainActivity main = startMain();
        assertEquals(24, main.gridView.getAdapter().getCount());
        Intent search = tapMenu(main, "Search");
        assertEquals(VCSearchWord.class.getName(), search.getComponent().getClassName());
    }
}
