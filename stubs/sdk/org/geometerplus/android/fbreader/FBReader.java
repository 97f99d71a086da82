package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ebook.CreateBooknoteDialog;
import ebook.CreateNoteActivity;

/**
 * Stand-in for the FBReader reader host: shows the text of the EPUB whose path is the intent's
 * data, one list row a paragraph, in spine order.
 * - Long press on a paragraph bookmarks it and opens CreateNoteActivity; on a paragraph already
 *   bookmarked it opens CreateBooknoteDialog for that bookmark.
 * - A tap on a paragraph holding a link broadcasts "FBReader": "json" {"displayId":…} for a link
 *   with a displayId parameter, else "url" for a web link.
 * - Leaving the reader broadcasts "ADDLOG" with "startTime", when reading began (ms).
 * - A book that cannot be read broadcasts the plugin-crash action with the error and closes.
 */
public class FBReader extends Activity {
    private static final String PLUGIN_CRASH = "android.fbreader.action.PLUGIN_CRASH";
    private final BookCollectionShadow collection = new BookCollectionShadow();
    private final List<Paragraph> paragraphs = new ArrayList<>();
    private Book book;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        try {
            String path = data == null ? null : data.getPath();
            if (path == null) throw new IOException("no book given");
            String title = readEpub(new File(path));
            book = collection.getBookByFile(path);
            if (title != null) book.setTitle(title);
        } catch (Exception e) {
            sendBroadcast(new Intent(PLUGIN_CRASH).putExtra(PLUGIN_CRASH, String.valueOf(e)).setPackage(getPackageName()));
            finish();
            return;
        }
        setTitle(book.getTitle());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paragraphs));
        list.setOnItemClickListener((parent, view, position, id) -> openLink(paragraphs.get(position).link));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            editNote(paragraphs.get(position));
            return true;
        });
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (book != null) sendBroadcast(new Intent("ADDLOG").putExtra("startTime", startTime).setPackage(getPackageName()));
    }

    private void editNote(Paragraph paragraph) {
        FBReaderApp.Instance().setCurrentTOCElement(paragraph.toc);
        Bookmark bookmark = null;
        for (Bookmark b : collection.bookmarks(book.getId()))
            if (b.getStart().getParagraphIndex() == paragraph.index) bookmark = b;
        Intent intent;
        if (bookmark == null) {
            bookmark = new Bookmark(collection, book, null, paragraph, true);
            collection.saveBookmark(bookmark);
            intent = new Intent(this, CreateNoteActivity.class);
        } else {
            intent = new Intent(this, CreateBooknoteDialog.class).putExtra(CreateBooknoteDialog.EXISTING_BOOKMARK_KEY, true);
        }
        FBReaderIntents.putBookmarkExtra(intent, bookmark);
        startActivity(intent);
    }

    private void openLink(String href) {
        if (href == null) return;
        Uri uri = Uri.parse(href);
        String displayId = uri.isHierarchical() ? uri.getQueryParameter("displayId") : null;
        Intent intent = new Intent("FBReader").setPackage(getPackageName());
        if (displayId != null) intent.putExtra("json", "{\"displayId\":" + JSONObject.quote(displayId) + "}");
        else if (href.startsWith("http")) intent.putExtra("url", href);
        else return;
        sendBroadcast(intent);
    }

    /** Reads the chapters the OPF spine lists into paragraphs; returns the book's dc:title. */
    private String readEpub(File file) throws IOException {
        ZipFile zip = new ZipFile(file);
        try {
            String opf = find(text(zip, "META-INF/container.xml"), "full-path=[\"']([^\"']+)");
            String doc = text(zip, opf);
            String base = opf.substring(0, opf.lastIndexOf('/') + 1);
            Map<String, String> hrefs = new HashMap<>();
            Matcher m = Pattern.compile("<item\\b[^>]*>").matcher(doc);
            while (m.find()) hrefs.put(find(m.group(), "\\bid=[\"']([^\"']+)"), find(m.group(), "\\bhref=[\"']([^\"']+)"));
            m = Pattern.compile("<itemref\\b[^>]*\\bidref=[\"']([^\"']+)").matcher(doc);
            while (m.find()) readChapter(text(zip, base + hrefs.get(m.group(1))));
            String title = find(doc, "(?s)<dc:title[^>]*>(.*?)</dc:title>");
            return title == null ? null : Html.fromHtml(title).toString().trim();
        } finally {
            zip.close();
        }
    }

    private void readChapter(String xhtml) {
        String title = find(xhtml, "(?is)<h[1-3][^>]*>(.*?)</h[1-3]>");
        if (title == null) title = find(xhtml, "(?is)<title[^>]*>(.*?)</title>");
        TOCTree toc = title == null ? null : new TOCTree(Html.fromHtml(title).toString().trim());
        String body = find(xhtml, "(?is)<body[^>]*>(.*)</body>");
        for (String piece : (body == null ? xhtml : body).split("(?i)</(p|h[1-6]|div|li)>|<br\\s*/?>")) {
            Spanned span = Html.fromHtml(piece);
            String text = span.toString().trim();
            if (text.isEmpty()) continue;
            URLSpan[] links = span.getSpans(0, span.length(), URLSpan.class);
            // The index is the running count across all chapters, so it serves as the paragraph
            // index of bookmark positions, and only the first link of a paragraph is kept.
            paragraphs.add(new Paragraph(paragraphs.size(), text, toc, links.length > 0 ? links[0].getURL() : null));
        }
    }

    private static String text(ZipFile zip, String name) throws IOException {
        ZipEntry entry = name == null ? null : zip.getEntry(name);
        if (entry == null) throw new IOException("missing in book: " + name);
        InputStream in = zip.getInputStream(entry);
        try {
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        } finally {
            in.close();
        }
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static final class Paragraph implements TextSnippet {
        final int index;
        final String text, link;
        final TOCTree toc;

        Paragraph(int index, String text, TOCTree toc, String link) {
            this.index = index;
            this.text = text;
            this.toc = toc;
            this.link = link;
        }

        @Override public ZLTextPosition getStart() { return new ZLTextFixedPosition(index, 0, 0); }
        @Override public ZLTextPosition getEnd() { return new ZLTextFixedPosition(index, 0, text.length()); }
        @Override public String getText() { return text; }
        @Override public String toString() { return text; }
    }
}
