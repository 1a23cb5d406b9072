// Stand-in for the support library's android.support.v8.renderscript.ScriptIntrinsicBlur, a
// renderer's blur: a plain box blur of the given radius in Java, across then down.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private int radius = 5;
    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = Math.round(radius);
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        int[] across = blur(input.pixels, input.width, input.height, 1, input.width);
        output.pixels = blur(across, input.height, input.width, input.width, 1);
    }

    // Averages each channel over the pixels within radius along one direction, clamped at the
    // edges: step is the distance between neighbours, next the distance between lines.
    private int[] blur(int[] in, int length, int lines, int step, int next) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int pixel = in[line * next + j * step];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                out[line * next + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }
}
