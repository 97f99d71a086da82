package com.teldavik.teldavik;

import android.widget.GridView;

import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.SplashActivity;
import com.teldavik.teldavik.db.EbookDbUtil;
import com.teldavik.teldavik.ebook.BookShelfActivity;
import com.teldavik.teldavik.greendao.Ebook_Download_Info;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

/** Books and e-books (issue 15), run from the start. */
public class BookTest extends AppTestBase {

    @Before
    public void clearDownloads() {
        EbookDbUtil.getInstance(RuntimeEnvironment.getApplication()).clearAll();
    }

    static MainActivity main() throws Exception {
        storeUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(splash.getResources().getInteger(R.integer.splashtime) + 100);
        return next(splash, MainActivity.class);
    }

    static BookShelfActivity shelf() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.me_bookshelf).performClick();
        return next(main, BookShelfActivity.class);
    }

    static String get(String path) throws Exception {
        try (InputStream in = new URL("http://api.learnhub.example/" + path).openStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void shelf_mergesLocalAndServerBooks() throws Exception {
        get("users/ebook/add?userId=x_1&ebookIds=902");
        Ebook_Download_Info local = new Ebook_Download_Info(null, "903", "公考常识手册", "", "http://api.learnhub.example/files/handout.pdf", "2", 10L, 10L);
        EbookDbUtil.getInstance(RuntimeEnvironment.getApplication()).add(local);
        BookShelfActivity shelf = shelf();
        idleFor(2000);
        System.out.println("SHELF " + get("users/ebook/list?userId=x_1"));
        System.out.println("ROWS " + EbookDbUtil.getInstance(shelf).queryAll().size());
        GridView grid = shelf.findViewById(R.id.gv_ShelfItems);
        System.out.println("GRID " + grid.getAdapter().getCount() + " " + grid.getChildCount());
    }
}
