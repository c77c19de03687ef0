/*
 * Integer codes for a popup's horizontal placement against an anchor view; SOURCE retention keeps
 * the annotation out of compiled code, leaving only the constants.
 */
package seldetro.com.ihagroy.utilities.cameras.modal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HorizontalGravity {
    /**
     * Equals 0, Java's default for an unassigned int field.
     */
    int CENTER = 0;
    /**
     * 参考view left,popupwindow的right与view的left对齐显示
     */
    int LEFT = 1;
    /**
     * 参考view right,popupwindow的left与view的right对齐显示
     */
    int RIGHT = 2;
    /**
     * 参考view left,popupwindow的left与view的left对齐显示
     */
    int ALIGN_LEFT = 3;
    /**
     * 参考view right,popupwindow的right与view的right对齐显示
     */
    int ALIGN_RIGHT = 4;
}
