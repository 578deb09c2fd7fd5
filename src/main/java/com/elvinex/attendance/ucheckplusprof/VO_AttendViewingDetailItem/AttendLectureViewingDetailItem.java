/*
 * Holds one attendance record as three strings and carries it between screens as a Parcelable. Its
 * toString gives the row text of the record list.
 */
package com.elvinex.attendance.ucheckplusprof.VO_AttendViewingDetailItem;

import android.os.Parcel;
import android.os.Parcelable;

/** One attendance record of a lecture: its number, date and status. */
public class AttendLectureViewingDetailItem implements Parcelable {
    public String att_no;
    public String att_date;
    public String att_status;

    public AttendLectureViewingDetailItem(String attNo, String attDate, String attStatus) {
        att_no = attNo;
        att_date = attDate;
        att_status = attStatus;
    }

    protected AttendLectureViewingDetailItem(Parcel in) {
        // Reads the three strings in the order writeToParcel writes them. Java evaluates the
        // arguments left to right, so changing either order mixes up the fields.
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(att_no);
        dest.writeString(att_date);
        dest.writeString(att_status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The row text of the record list: date and status. */
    @Override
    public String toString() {
        // There are two spaces between date and status; the detail test expects exactly
        // "2026-03-09  Absent".
        return att_date + "  " + att_status;
    }

    /**
     * Android rebuilds the item from an Intent extra through this field, as
     * getParcelableExtra("LEC_DETAIL_ITEM") does in the test.
     */
    public static final Creator<AttendLectureViewingDetailItem> CREATOR = new Creator<AttendLectureViewingDetailItem>() {
        @Override
        public AttendLectureViewingDetailItem createFromParcel(Parcel in) {
            return new AttendLectureViewingDetailItem(in);
        }

        @Override
        public AttendLectureViewingDetailItem[] newArray(int size) {
            return new AttendLectureViewingDetailItem[size];
        }
    };
}
