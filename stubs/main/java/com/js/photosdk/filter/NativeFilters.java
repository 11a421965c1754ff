// Stand-in for com.js.photosdk.filter.NativeFilters, the photo filters (native code in the
// library). Each takes ARGB pixels, width and height and returns new pixels, worked out here in
// plain per-pixel maths. degree (0..1) is how strongly the filter replaces the photo.
package com.js.photosdk.filter;

public class NativeFilters {

	public int[] ToGray(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			int l = lum(pix[i]);
			out[i] = rgb(pix[i], l, l, l);
		}
		return blend(pix, out, degree);
	}

	/** Each size x size block takes the average colour of the block. */
	public int[] ToMosatic(int[] pix, int width, int height, int size) {
		int[] out = new int[pix.length];
		if (size < 1) {
			size = 1;
		}
		for (int by = 0; by < height; by += size) {
			for (int bx = 0; bx < width; bx += size) {
				int ye = Math.min(by + size, height), xe = Math.min(bx + size, width);
				long r = 0, g = 0, b = 0;
				int n = 0;
				for (int y = by; y < ye; y++) {
					for (int x = bx; x < xe; x++) {
						int p = pix[y * width + x];
						r += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
						n++;
					}
				}
				for (int y = by; y < ye; y++) {
					for (int x = bx; x < xe; x++) {
						int i = y * width + x;
						out[i] = rgb(pix[i], (int) (r / n), (int) (g / n), (int) (b / n));
					}
				}
			}
		}
		return out;
	}

	/** Old-photo (sepia) tones. */
	public int[] ToNostalgic(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			int r = red(pix[i]), g = green(pix[i]), b = blue(pix[i]);
			out[i] = rgb(pix[i], (int) (0.393 * r + 0.769 * g + 0.189 * b),
					(int) (0.349 * r + 0.686 * g + 0.168 * b), (int) (0.272 * r + 0.534 * g + 0.131 * b));
		}
		return blend(pix, out, degree);
	}

	/** LOMO: stronger contrast and corners darkened the further they are from the centre. */
	public int[] ToLOMO(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		float cx = width / 2f, cy = height / 2f;
		float maxD = (float) Math.sqrt(cx * cx + cy * cy);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				float d = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxD;
				float k = 1f - 0.8f * d * d;
				out[i] = rgb(pix[i], (int) (((red(pix[i]) - 128) * 1.3f + 128) * k),
						(int) (((green(pix[i]) - 128) * 1.3f + 128) * k),
						(int) (((blue(pix[i]) - 128) * 1.3f + 128) * k));
			}
		}
		return blend(pix, out, degree);
	}

	/** Comic strip: the classic comic colour formula, then grey. */
	public int[] ToComics(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			int r = red(pix[i]), g = green(pix[i]), b = blue(pix[i]);
			int nr = Math.abs(g - b + g + r) * r / 256;
			int ng = Math.abs(b - g + b + r) * r / 256;
			int nb = Math.abs(b - g + b + r) * g / 256;
			int l = clamp((nr + ng + nb) / 3 + 40);
			out[i] = rgb(pix[i], l, l, l);
		}
		return blend(pix, out, degree);
	}

	public int[] ToBlackWhite(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			int v = lum(pix[i]) >= 128 ? 255 : 0;
			out[i] = rgb(pix[i], v, v, v);
		}
		return blend(pix, out, degree);
	}

	public int[] ToNegative(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			out[i] = rgb(pix[i], 255 - red(pix[i]), 255 - green(pix[i]), 255 - blue(pix[i]));
		}
		return blend(pix, out, degree);
	}

	/** Brown tones from the grey level. */
	public int[] ToBrown(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			int l = lum(pix[i]);
			out[i] = rgb(pix[i], (int) (l * 1.05f + 20), (int) (l * 0.85f + 10), (int) (l * 0.6f));
		}
		return blend(pix, out, degree);
	}

	/** Pencil lines: the grey step to the lower-right neighbour, dark on white. */
	public int[] ToSketchPencil(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int n = pix[Math.min(y + 1, height - 1) * width + Math.min(x + 1, width - 1)];
				int v = 255 - Math.min(255, Math.abs(lum(pix[i]) - lum(n)) * 4);
				out[i] = rgb(pix[i], v, v, v);
			}
		}
		return blend(pix, out, degree);
	}

	/** Over exposure (solarisation): dark levels are turned over. */
	public int[] ToOverExposure(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			int r = red(pix[i]), g = green(pix[i]), b = blue(pix[i]);
			out[i] = rgb(pix[i], r < 128 ? 255 - r : r, g < 128 ? 255 - g : g, b < 128 ? 255 - b : b);
		}
		return blend(pix, out, degree);
	}

	/** Whitening on a logarithmic curve of base beta: v' = 255 * log(v/255 * (beta-1) + 1) / log(beta). */
	public int[] ToWhiteLOG(int[] pix, int width, int height, int beta, float degree) {
		int[] out = new int[pix.length];
		double lb = Math.log(Math.max(beta, 2));
		int[] curve = new int[256];
		for (int v = 0; v < 256; v++) {
			curve[v] = clamp((int) (255 * Math.log(v / 255.0 * (Math.max(beta, 2) - 1) + 1) / lb));
		}
		for (int i = 0; i < pix.length; i++) {
			out[i] = rgb(pix[i], curve[red(pix[i])], curve[green(pix[i])], curve[blue(pix[i])]);
		}
		return blend(pix, out, degree);
	}

	/** Soft focus: the photo mixed half and half with a 3x3 blur of itself. */
	public int[] ToSoftness(int[] pix, int width, int height, float degree) {
		int[] blur = blur(pix, width, height);
		int[] out = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			out[i] = rgb(pix[i], (red(pix[i]) + red(blur[i])) / 2, (green(pix[i]) + green(blur[i])) / 2,
					(blue(pix[i]) + blue(blur[i])) / 2);
		}
		return blend(pix, out, degree);
	}

	/** Neon: each colour's gradient to the right and lower neighbours, doubled. */
	public int[] ToNiHong(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int p = pix[i];
				int rt = pix[y * width + Math.min(x + 1, width - 1)];
				int dn = pix[Math.min(y + 1, height - 1) * width + x];
				out[i] = rgb(p, grad(red(p), red(rt), red(dn)), grad(green(p), green(rt), green(dn)),
						grad(blue(p), blue(rt), blue(dn)));
			}
		}
		return blend(pix, out, degree);
	}

	/** Sketch: grey colour-dodged with its blurred negative. */
	public int[] ToSketch(int[] pix, int width, int height, float degree) {
		int[] gray = new int[pix.length];
		int[] inv = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			int l = lum(pix[i]);
			gray[i] = l;
			inv[i] = rgb(pix[i], 255 - l, 255 - l, 255 - l);
		}
		int[] blurred = blur(inv, width, height);
		int[] out = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			int bl = red(blurred[i]);
			int v = bl >= 255 ? 255 : clamp(gray[i] * 255 / (255 - bl));
			out[i] = rgb(pix[i], v, v, v);
		}
		return blend(pix, out, degree);
	}

	/** Relief (emboss): the grey step to the lower-right neighbour around mid grey. */
	public int[] ToRelief(int[] pix, int width, int height, float degree) {
		int[] out = new int[pix.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int n = pix[Math.min(y + 1, height - 1) * width + Math.min(x + 1, width - 1)];
				int v = clamp(lum(pix[i]) - lum(n) + 128);
				out[i] = rgb(pix[i], v, v, v);
			}
		}
		return blend(pix, out, degree);
	}

	private static int[] blur(int[] pix, int width, int height) {
		int[] out = new int[pix.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int r = 0, g = 0, b = 0, n = 0;
				for (int yy = Math.max(0, y - 1); yy <= Math.min(height - 1, y + 1); yy++) {
					for (int xx = Math.max(0, x - 1); xx <= Math.min(width - 1, x + 1); xx++) {
						int p = pix[yy * width + xx];
						r += red(p);
						g += green(p);
						b += blue(p);
						n++;
					}
				}
				out[y * width + x] = rgb(pix[y * width + x], r / n, g / n, b / n);
			}
		}
		return out;
	}

	private static int grad(int c, int right, int down) {
		return clamp((int) (2 * Math.sqrt((c - right) * (c - right) + (c - down) * (c - down))));
	}

	/** Mixes the filtered pixels into the photo by degree (0 keeps the photo, 1 the filter). */
	private static int[] blend(int[] src, int[] filtered, float degree) {
		if (degree >= 1f) {
			return filtered;
		}
		float d = Math.max(0f, degree);
		for (int i = 0; i < src.length; i++) {
			filtered[i] = rgb(src[i], (int) (red(src[i]) + (red(filtered[i]) - red(src[i])) * d),
					(int) (green(src[i]) + (green(filtered[i]) - green(src[i])) * d),
					(int) (blue(src[i]) + (blue(filtered[i]) - blue(src[i])) * d));
		}
		return filtered;
	}

	private static int lum(int p) {
		return (int) (0.299 * red(p) + 0.587 * green(p) + 0.114 * blue(p));
	}

	private static int red(int p) {
		return (p >> 16) & 0xff;
	}

	private static int green(int p) {
		return (p >> 8) & 0xff;
	}

	private static int blue(int p) {
		return p & 0xff;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	/** A pixel with the alpha of p and the given colours, each held to 0..255. */
	private static int rgb(int p, int r, int g, int b) {
		return (p & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}
}
