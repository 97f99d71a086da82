/*
 * Static database helpers for EBookData rows, built on LitePal's DataSupport. Rows are keyed by
 * the app's book ID, the FBReader book ID in fb_id, and start and end positions; type 0 marks
 * bookmarks and type 1 notes. Inserts copy the caller's record into a fresh object with a new
 * submit time. Deletion and note lookup compare paragraph and element indexes but not char
 * indexes. A null book ID makes reads return null and inserts only log.
 */
package ebook;

import android.database.Cursor;
import android.util.Log;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class EBookDao {
    /**
     * 将EBookData的数据插入数据库
     */
    public static void insertDataToDB(String bookID,EBookData eBookData){
        Log.i("lddebug","in insertDataToDB, the eBookData is:"+eBookData);
        // A null argument is only logged; nothing is stored and no exception is raised.
        if(bookID == null || eBookData == null){
            Log.i("lddebug","bookID or eBookData is null");
        }else{
            // Copies every field except id into a new instance, so saveThrows stores that copy and
            // the caller's object stays unsaved.
            EBookData DB_eBookData = new EBookData();
            DB_eBookData.setBookID(eBookData.getBookID());
            DB_eBookData.setFb_FILE(eBookData.getFb_FILE());
            DB_eBookData.setFb_ID(eBookData.getFb_ID());
            DB_eBookData.setFb_TITLE(eBookData.getFb_TITLE());
            DB_eBookData.setBm_ChapterTitle(eBookData.getBm_ChapterTitle());
            DB_eBookData.setBm_ModelId(eBookData.getBm_ModelId());
            DB_eBookData.setStart_ParagraphIndex(eBookData.getStart_ParagraphIndex());
            DB_eBookData.setStart_ElementIndex(eBookData.getStart_ElementIndex());
            DB_eBookData.setStart_CharIndex(eBookData.getStart_CharIndex());
            DB_eBookData.setEnd_ParagraphIndex(eBookData.getEnd_ParagraphIndex());
            DB_eBookData.setEnd_ElementIndex(eBookData.getEnd_ElementIndex());
            DB_eBookData.setEnd_CharIndex(eBookData.getEnd_CharIndex());
            DB_eBookData.setBm_text(eBookData.getBm_text());
            DB_eBookData.setBm_isVisible(eBookData.isBm_isVisible());
            DB_eBookData.setMyNote(eBookData.getMyNote());
            DB_eBookData.setType(eBookData.getType());
            Date date = new Date();
            // Submit time is whole seconds, truncated: 12,999 ms becomes 12.
            long now = date.getTime()/1000;
            DB_eBookData.setSubTime(now);
            try{
                DB_eBookData.saveThrows();
            }catch (DataSupportException e){
                Log.i("lddebug","DataSupportException");
                // Logged, then rethrown, so the failure reaches the caller.
                throw e;
            }

        }
    }

    /**
     * 从数据库删除一条EBookData数据
     */
    public static void deleteDataFromDB(String bookID,EBookData eBookData){
        // bookID is not consulted; the delete targets the row this instance is saved as.
        eBookData.delete();
    }

    /**
     * 删除书签标的笔记(全部)
     */
    public static void deleteBooknoteFromDB(String bookID,EBookData eBookData){
        // There is no type filter and no char index, so every row of either type sharing these
        // start and end indexes, bookid and fb_id is removed. Values come from eBookData, not the
        // bookID parameter.
        DataSupport.deleteAll(EBookData.class,"start_elementindex = ? and " +
                "start_paragraphindex = ? and " +
                "end_elementindex = ? and " +
                "end_paragraphindex = ? and " +
                "bookid = ? and " +
                "fb_id = ?"
                ,String.valueOf(eBookData.getStart_ElementIndex())
                ,String.valueOf(eBookData.getStart_ParagraphIndex())
                ,String.valueOf(eBookData.getEnd_ElementIndex())
                ,String.valueOf(eBookData.getEnd_ParagraphIndex())
                ,eBookData.getBookID()
                ,String.valueOf(eBookData.getFb_ID()));
    }

    /**
     * 获取指定书签标的笔记内容
     */
    public static String getNoteFromDB(String bookID,EBookData eBookData){
        String re = null;
        if(bookID == null){
            Log.i("lddebug","the bookID is null");
        }else{
            // Column names are the lowercased field names. Only type 1 rows match; bookid is bound
            // as a parameter, while the indexes and fb_id are written into the SQL text.
            String sql = "select mynote from ebookdata where type = " + 1 + " and " +
                    "start_elementindex = " + eBookData.getStart_ElementIndex() + " and " +
                    "start_paragraphindex = " + eBookData.getStart_ParagraphIndex() + " and " +
                    "end_elementindex = " + eBookData.getEnd_ElementIndex() + " and " +
                    "end_paragraphindex = " + eBookData.getEnd_ParagraphIndex() + " and " +
                    "bookid = ? and " +
                    "fb_id = " + "\"" + eBookData.getFb_ID() + "\""
                    ;
            // The bound value is eBookData's book ID; the bookID parameter is only checked for
            // null.
            Cursor c = DataSupport.findBySQL(sql, String.valueOf(eBookData.getBookID()));
            if(c != null){
                // Only the first matching row's note is returned; with no match, re stays null.
                if(c.moveToNext()){
                    re = c.getString(0);
                }
                c.close();
            }
        }
        return re;
    }

    /**
     * 列出某本书所有的书签
     */
    public static List<EBookData> getBookmarkFromDB(String bookID){
        Log.i("lddebug","getBookmarkFromDB, the bookID is:"+bookID);
        List<EBookData> eBookDatas = null;
        if(bookID == null){
            Log.i("lddebug","the bookID is null");
        }else{
            // With a non-null bookID the result is LitePal's list of type 0 rows for that book.
            eBookDatas = DataSupport.where("bookID = ? and type = ?",bookID,"0").find(EBookData.class);//类型为书签才选出。
        }
        return eBookDatas;
    }

    /**
     * Same as getBookmarkFromDB, but selects type 1 note rows.
     */
    public static List<EBookData> getBooknoteFromDB(String bookID){
        List<EBookData> eBookDatas = null;
        if(bookID == null){
            Log.i("lddebug","the bookID is null");
        }else{
            eBookDatas = DataSupport.where("bookID = ? and type = ?",bookID,"1").find(EBookData.class);//类型为笔记才选出。
        }
        return eBookDatas;
    }

}
