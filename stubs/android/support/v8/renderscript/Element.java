// Stand-in for the support library's android.support.v8.renderscript.Element: the pixel type of an
// allocation; the stand-in blur works on 4-byte ARGB pixels only.
package android.support.v8.renderscript;

public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
