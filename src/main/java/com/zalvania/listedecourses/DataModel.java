/*
 * Holds one list entry in memory: its row id, text, done flag, position and creation time, plus a
 * deleted mark that exists only in memory. DBHandler fills these objects from rows, and its
 * updateAllPosition method skips entries marked deleted when it renumbers positions.
 */
package com.zalvania.listedecourses;

public class DataModel {

    long _id;
    String _content;
    /**
     * _deleted is never written to the table and defaults to false.
     */
    boolean _doneFlag, _deleted;
    long _position;
    String _createdAt;

    public DataModel() {

    }

    // constructor
    public DataModel(long id, String content,boolean done_flag, long position, String created_at) {
        this._id = id;
        this._content = content;
        this._doneFlag = done_flag;
        this._position = position;
        this._createdAt = created_at;
    }

    public long getId() {
        return this._id;
    }

    public void setId(long id){
        this._id=id;
    }

    public String getContent() {
        return this._content;
    }

    public void setContent(String content) {
        this._content = content;
    }

    public boolean getDoneFlag() {
        return _doneFlag;
    }

    public long getPosition() {
        return _position;
    }

    public void setPosition(long position) {
        this._position = position;
    }

    public void setDoneFlag(boolean doneflag) {
        this._doneFlag = doneflag;
    }
    public void setDeleted(boolean isDeleted){
        this._deleted = isDeleted;
    }
    public boolean getDeleted() {
        return this._deleted;
    }

}
