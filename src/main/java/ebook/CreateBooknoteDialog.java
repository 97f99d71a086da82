/*
 * Lets the reader write or edit a note attached to a bookmark passed in the launching intent, and
 * saves it as a type 1 EBookData row. initView reads the bookmark, the existing-bookmark flag, the
 * book ID from the "config" preferences and the current TOC element. onStart binds myCollection,
 * and once it is bound the stored note is loaded into the text field. On save, earlier notes at
 * the same span may be deleted first, then a new row is inserted and the dialog closes. onDestroy
 * releases the binding.
 */
package ebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.R;

public class CreateBooknoteDialog extends Activity {
    public static final String EXISTING_BOOKMARK_KEY = "existing.bookmark";
    /**
     * Every transformBookmarkToEBookData call saves the bookmark and reads the book's path through
     * this collection, so it must be bound first, which onStart requests.
     */
    private final BookCollectionShadow myCollection = new BookCollectionShadow();
    private Button bt_createBooknote;
    private Button bt_cancel;
    private EditText et_Booknote;
    /**
     * Set from EXISTING_BOOKMARK_KEY in the intent, default false; only when true are earlier note
     * rows at this span deleted before the new one is saved.
     */
    private boolean myExistingBookmark;
    private Bookmark myBookmark;
    private SharedPreferences sp;
    private String thisBookID;
    private String original_note;
    private FBReaderApp myFBReaderApp;
    /**
     * Read once in initView, so the chapter title stored with the note is that of the TOC element
     * current when the dialog opened; when it is null the title is stored as null.
     */
    private TOCTree treeToSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    private void initView(){
        setContentView(R.layout.dialog_create_booknote);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        bt_createBooknote = (Button) findViewById(R.id.bt_create_booknote);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        et_Booknote = (EditText) findViewById(R.id.et_booknote);
        myExistingBookmark = getIntent().getBooleanExtra(EXISTING_BOOKMARK_KEY, false);
        myBookmark = FBReaderIntents.getBookmarkExtra(getIntent());
        // With no FbReader_BookId value this is null, so getNoteFromDB returns null and
        // insertDataToDB only logs and stores nothing.
        thisBookID = sp.getString("FbReader_BookId", null);
        myFBReaderApp = (FBReaderApp)FBReaderApp.Instance();
        treeToSelect = myFBReaderApp.getCurrentTOCElement();
    }

    private void setListener(){
        bt_createBooknote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing: no row is written and the dialog stays open.
                if(!TextUtils.isEmpty(et_Booknote.getText().toString())){
                    // The delete matches start and end paragraph and element indexes, bookid and
                    // fb_id. Without the flag nothing is removed, and the insert below adds a row
                    // beside any older one at the same span.
                    if (myExistingBookmark) {
                        if(treeToSelect != null)
                            EBookDao.deleteBooknoteFromDB(thisBookID,
                                    EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,treeToSelect.getText()));
                        else
                            EBookDao.deleteBooknoteFromDB(thisBookID,
                                    EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,null));
                    }
                    EBookData eBookData = new EBookData();
                    if(treeToSelect != null)
                        eBookData = EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,treeToSelect.getText());
                    else
                        eBookData = EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,null);
                    // The transform leaves myNote unset, so the typed text is set here; the type
                    // argument 1 marks the row as a note.
                    eBookData.setMyNote(et_Booknote.getText().toString());
                    EBookDao.insertDataToDB(thisBookID,eBookData);
                    CreateBooknoteDialog.this.finish();
                }
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateBooknoteDialog.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The callback runs once the service is bound; Initializer's thread only posts back to the
        // UI thread, so the database read and the field update both run on the main thread.
        myCollection.bindToService(this, new Runnable() {
            public void run() {
                new Thread(new Initializer()).start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding requested in onStart.
        myCollection.unbind();
    }

    private class Initializer implements Runnable {
        public void run() {
            CreateBooknoteDialog.this.runOnUiThread(new Runnable() {
                public void run() {
                    if(treeToSelect == null)
                        original_note = EBookDao.getNoteFromDB(thisBookID,EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,null));
                    else
                        original_note = EBookDao.getNoteFromDB(thisBookID,EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,treeToSelect.getText()));
                    // Only a non-empty stored note replaces the field's text, so with no matching
                    // row the field keeps whatever it holds.
                    if(!TextUtils.isEmpty(original_note)){
                        et_Booknote.setText(original_note);
                    }
                    setProgressBarIndeterminateVisibility(false);
                }
            });
        }
    }
}
