/*
 * Collects unrelated static helpers: random numbers, audio attributes, dialog display, fade
 * animations with end listeners, short string joins, and conversion of small int codes to names.
 * None of them keep state between calls.
 */
package app.quiz;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.media.AudioAttributes;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.gh1;
import com.google.android.gms.internal.ads.z90;
import com.google.android.gms.internal.ads.zg1;
import com.dalvivel.luvlingualanguages.CourseQuiz;
import com.dalvivel.luvlingualanguages.EasyCourse;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

import billing.BillingErrors;

public abstract class ViewUtils {

    public static int randomInt(int size) {
        // A new Random is created per call; the result lies in 0 to size minus 1, and a size of 0
        // or below throws IllegalArgumentException.
        return new Random().nextInt(size);
    }

    public static AudioAttributes audioAttributes(int usage, int contentType) {
        return new AudioAttributes.Builder()
                .setUsage(usage)
                .setContentType(contentType)
                .build();
    }
    public static Handler showDialog(AlertDialog dialog) {
        // The returned Handler uses the calling thread's Looper, so both dialog helpers must run
        // on a thread that has one, such as the main thread.
        dialog.show();
        return new Handler();
    }

    public static Handler setDialogBackground(AlertDialog dialog, int id) {
        // The window background is replaced with the given drawable id before the dialog is shown.
        dialog.getWindow().setBackgroundDrawableResource(id);
        dialog.show();
        return new Handler();
    }

    public static ViewPropertyAnimator fadeImage(ImageView image, float alpha, long duration) {
        // A ViewPropertyAnimator starts on its own on the next frame, so the caller can only chain
        // more settings before then.
        return image.animate()
                .alpha(alpha)
                .setDuration(duration);
    }

    public static gh1 wrapFuture(gh1 result, int code) {
        return zg1.b(new z90(result, code));
    }

    public static String concatWithInt(String prefix, int value) {
        // For example, prefix "Q" and value 3 give "Q3".
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static void fadeButton(Button button, float alpha, long duration, Animator.AnimatorListener listener) {
        // setListener replaces any listener already on the view's animator, and the listener stays
        // attached for later animations on that view unless it is cleared; the same holds for the
        // two helpers below.
        button.animate().alpha(alpha).setDuration(duration).setListener(listener);
    }

    public static void fadeImageWithListener(ImageView image, float alpha, long duration, Animator.AnimatorListener listener) {
        image.animate().alpha(alpha).setDuration(duration).setListener(listener);
    }

    public static void fadeText(TextView view, float alpha, long duration, Animator.AnimatorListener listener) {
        view.animate().alpha(alpha).setDuration(duration).setListener(listener);
    }

    /**
     * View.startDragAndDrop exists from API 24; callers use View.startDrag below that.
     */
    public static void startDragAndDrop(View view, ClipData data, View.DragShadowBuilder shadowBuilder) {
        view.startDragAndDrop(data, shadowBuilder, null, 0);
    }

    public static void setCourseQuizHideListener(CourseQuiz activity, int id, ViewPropertyAnimator animator) {
        // The CourseQuizHideListener hides the view matching id when this animator ends; see its
        // id table.
        animator.setListener(new CourseQuizHideListener(activity, id));
    }

    public static void setEasyCourseHideListener(EasyCourse activity, int id, ViewPropertyAnimator animator) {
        animator.setListener(new EasyCourseHideListener(activity, id));
    }

    public static void throwClassCast(Object o) {
        // Throws ClassCastException on every call, whatever the argument.
        throw new ClassCastException();
    }

    public static void appendButtonText(StringBuilder sb, String text, Button button) {
        sb.append(text);
        // The builder keeps the appended text, so repeated calls with the same builder grow the
        // button label.
        button.setText(sb.toString());
    }

    public static String joinThree(String a, String b, String c) {
        return a + b + c;
    }

    public static int hashScaled(String s, int base, int factor) {
        // Arithmetic wraps on int overflow; for "a" (hash 97), base 3 and factor 2, the result is
        // 200.
        return (s.hashCode() + base) * factor;
    }

    // Fixed list of coroutine exception handler services
    public static Iterator loadServices() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

    public static void init() {

    }

    public static void throwIfNonNull(BillingErrors require) {
        // Throws only for a non-null argument; null returns normally.
        if (require != null) {
            throw new ClassCastException();
        }
    }

    public static void release() {

    }

    public static void cleanup() {

    }

    public static String describeBackoffPolicy(int backoffPolicy) {
        // Codes 1 and 2 map to names; any other code gives the four-letter string "null", not a
        // null reference, and describeWorkPolicy below works the same way.
        if(backoffPolicy == 1) {
            return "EXPONENTIAL";
        } else {
            return backoffPolicy == 2?"LINEAR":"null";
        }
    }
    public static String describeWorkPolicy(int workPolicy) {
        if(workPolicy == 1) {
            return "RUN_AS_NON_EXPEDITED_WORK_REQUEST";
        } else {
            return workPolicy == 2?"DROP_WORK_REQUEST":"null";
        }
    }
    public static String describeDimensionType(int dimensionType) {
        // Codes 1 to 8 map to names, and anything else maps to the string "null".
        switch(dimensionType) {
            case 1:
                return "UNKNOWN";
            case 2:
                return "HORIZONTAL_DIMENSION";
            case 3:
                return "VERTICAL_DIMENSION";
            case 4:
                return "LEFT";
            case 5:
                return "RIGHT";
            case 6:
                return "TOP";
            case 7:
                return "BOTTOM";
            case 8:
                return "BASELINE";
            default:
                return "null";
        }
    }
}
