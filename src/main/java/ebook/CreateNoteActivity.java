/*
 * Full-screen editor for the note of a bookmark passed in the intent. It shows the bookmark's
 * text, loads any stored note once the collection is bound, and on save replaces note rows at the
 * same span with one holding the editor text. Cancel deletes the bookmark itself from the
 * collection, while tapping the left area just closes. Each action that touches the database first
 * calls bindToService, since the EBookData transform saves the bookmark and looks up its book
 * through the collection.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.R;

public class CreateNoteActivity extends Activity implements View.OnClickListener {
    private final org.geometerplus.android.fbreader.libraryService.BookCollectionShadow myCollection = new BookCollectionShadow();
    private SharedPreferences sp;
    private String thisBookID;
    private String original_note;
    private Bookmark myBookmark;
    private FBReaderApp myFBReaderApp;
    private TOCTree treeToSelect;
    /**
     * Guards the note load: onResume, and so this bind callback, can run many times while the
     * activity lives, but only the first run fills the editor.
     */
    private boolean noteLoaded;

    private RelativeLayout rl_main_left;
    private TextView tv_original_text;
    private EditText et_edit_booknote;
    private Button bt_save_note;
    private Button bt_cancel_note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding is requested on every resume; the callback runs after the service is bound, so
        // the transform can save the bookmark and look up its book path.
        myCollection.bindToService(this, new Runnable() {
            @Override
            public void run() {
                if(noteLoaded)
                    return;
                noteLoaded = true;
                if(treeToSelect == null)
                    original_note = EBookDao.getNoteFromDB(thisBookID,EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,null));
                else
                    original_note = EBookDao.getNoteFromDB(thisBookID,EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,treeToSelect.getText()));
                if(!TextUtils.isEmpty(original_note)){
                    et_edit_booknote.setText(original_note);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the binding before super.onDestroy runs.
        myCollection.unbind();
        super.onDestroy();
    }

    private void initView(){
        setContentView(R.layout.activity_create_note);

        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // Book ID stored under FbReader_BookId; when absent it is null, so the load returns null
        // and the save stores nothing.
        thisBookID = sp.getString("FbReader_BookId", null);
        myFBReaderApp = (FBReaderApp)FBReaderApp.Instance();
        treeToSelect = myFBReaderApp.getCurrentTOCElement();

        rl_main_left = (RelativeLayout) findViewById(R.id.rl_main_left);
        tv_original_text = (TextView) findViewById(R.id.tv_original_text);
        et_edit_booknote = (EditText) findViewById(R.id.et_edit_booknote);
        bt_save_note = (Button) findViewById(R.id.bt_save_note);
        bt_cancel_note = (Button) findViewById(R.id.bt_cancel_note);

        myBookmark = FBReaderIntents.getBookmarkExtra(getIntent());
        // Without a bookmark extra the activity finishes; otherwise the bookmark's own text is
        // shown above the editor.
        if(myBookmark == null){
            this.finish();
        }else{
            tv_original_text.setText(myBookmark.getText());
        }
    }

    private void setListener(){
        rl_main_left.setOnClickListener(this);
        bt_save_note.setOnClickListener(this);
        bt_cancel_note.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the left area closes without saving and without deleting the bookmark, unlike
        // the cancel button.
        if(id == R.id.rl_main_left){
            this.finish();
        }else if(id == R.id.bt_save_note){
            // Save binds again so the transform runs with a bound collection. Rows matching this
            // span and book are deleted, then one row with the editor text is inserted; unlike the
            // dialog, empty text is saved too.
            myCollection.bindToService(this, new Runnable() {
                @Override
                public void run() {
                    // The two branches differ only in the chapter title passed: null when no TOC
                    // element was current when the activity was created.
                    if(treeToSelect == null){
                        EBookDao.deleteBooknoteFromDB(thisBookID,EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,null));
                        EBookData eBookData = EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,null);
                        eBookData.setMyNote(et_edit_booknote.getText().toString());
                        EBookDao.insertDataToDB(thisBookID,eBookData);
                    }
                    else{
                        EBookDao.deleteBooknoteFromDB(thisBookID,EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,treeToSelect.getText()));
                        EBookData eBookData = EBookData.transformBookmarkToEBookData(myBookmark,thisBookID,1,myCollection,treeToSelect.getText());
                        eBookData.setMyNote(et_edit_booknote.getText().toString());
                        EBookDao.insertDataToDB(thisBookID,eBookData);
                    }
                    CreateNoteActivity.this.finish();
                }
            });
        }else if(id == R.id.bt_cancel_note){
            // Cancel removes the bookmark from the library collection, not only its note, then
            // closes.
            myCollection.bindToService(this, new Runnable() {
                @Override
                public void run() {
                    myCollection.deleteBookmark(myBookmark);
                    CreateNoteActivity.this.finish();
                }
            });
        }
    }
}
