/*
 * Immutable value: the three fields are set once in the constructor and only read back. Nothing
 * checks that the start comes before the end.
 */
package seldetro.com.ihagroy.utilities.scaletimebar;

/**
 * One recorded span on the playback timebar, in epoch milliseconds, with the recording's file type.
 */
public class RecordDataExistTimeSegment {

    private final long startTimeInMillisecond;
    private final long endTimeInMillisecond;
    /**
     * Stored as given; the timebar drawing does not read it.
     */
    private final int fileType;

    public RecordDataExistTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond, int fileType) {
        this.startTimeInMillisecond = startTimeInMillisecond;
        this.endTimeInMillisecond = endTimeInMillisecond;
        this.fileType = fileType;
    }

    public long getStartTimeInMillisecond() {
        return startTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return endTimeInMillisecond;
    }

    public int getFileType() {
        return fileType;
    }
}
