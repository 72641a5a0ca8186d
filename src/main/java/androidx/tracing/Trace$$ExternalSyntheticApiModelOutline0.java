/*
 * Static one-line wrappers that forward each call unchanged to a single method or constructor on
 * Android views, a class loader or file-system exceptions, returning any result directly. The
 * methods share no state and need no call order. Overloads named m differ only in parameter types,
 * and m_2 and m$1 are used where a signature would clash with an existing m.
 */
package androidx.tracing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import dalvik.system.DelegateLastClassLoader;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static WindowInsets m(FrameLayout snackbarBaseLayout) {
        return snackbarBaseLayout.getRootWindowInsets();
    }

    public static AutofillId m(TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }

    /**
     * Builds a loader that searches the given path before asking parent, the reverse of the usual
     * parent-first lookup.
     */
    public static DelegateLastClassLoader m(String path, ClassLoader parent) {
        return new DelegateLastClassLoader(path, parent);
    }

    public static FileSystemException m(String file) {
        return new FileSystemException(file);
    }

    public static FileSystemLoopException m_2(String file) {
        return new FileSystemLoopException(file);
    }

    /**
     * Empty body, so calling it has no effect; the same holds for m$1() below.
     */
    public static void m() {}

    /**
     * Passes all six arguments, in order, to the view's own method, which records where its styled
     * attribute values came from.
     */
    public static void m(RecyclerView recyclerView, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        recyclerView.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    /**
     * Fills the view's own autofill node, while the m$1 overload below fills the virtual-structure
     * variant instead.
     */
    public static void m(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        textInputLayout.onProvideAutofillStructure(viewStructure, i);
    }

    public static void m$1() {}

    public static void m$1(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i);
    }
}
