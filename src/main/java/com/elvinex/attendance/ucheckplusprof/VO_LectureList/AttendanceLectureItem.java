/*
 * Holds a lecture's code and name and carries them between screens as a Parcelable, for example as
 * the "LEC_ITEM" extra.
 */
package com.elvinex.attendance.ucheckplusprof.VO_LectureList;

import android.os.Parcel;
import android.os.Parcelable;

/** A lecture of the professor: its code and name. */
public class AttendanceLectureItem implements Parcelable {
    public String lecture_code;
    public String lecture_name;

    public AttendanceLectureItem(String lectureCode, String lectureName) {
        lecture_code = lectureCode;
        lecture_name = lectureName;
    }

    protected AttendanceLectureItem(Parcel in) {
        // Reads the code and then the name, matching writeToParcel. The arguments are evaluated
        // left to right, so the two orders must stay the same.
        this(in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lecture_code);
        dest.writeString(lecture_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild the item from an Intent or a Bundle.
     */
    public static final Creator<AttendanceLectureItem> CREATOR = new Creator<AttendanceLectureItem>() {
        @Override
        public AttendanceLectureItem createFromParcel(Parcel in) {
            return new AttendanceLectureItem(in);
        }

        @Override
        public AttendanceLectureItem[] newArray(int size) {
            return new AttendanceLectureItem[size];
        }
    };
}
