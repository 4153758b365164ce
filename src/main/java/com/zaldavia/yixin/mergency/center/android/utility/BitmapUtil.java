/*
 * Builds a combined group avatar in two steps. getBitmapEntitys lays out a square grid in pixels
 * for a member count. getCombineBitmaps paints bitmaps at those positions on a grey square whose
 * edge it works out from the layout. Only x and y are used when drawing, so callers must first
 * size each bitmap to its entity's width and height, for example with zoomBitmap.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.zaldavia.yixin.mergency.center.android.entity.GroupChartAvatar;

import java.util.ArrayList;
import java.util.List;

/**
 * 群头像拼图: lays out up to nine member avatars on one square and draws them into one bitmap.
 */
public class BitmapUtil {
	/** Edge of the combined avatar, in dp. */
	private static final int AVATAR_SIZE_DP = 60;
	/**
	 * Opaque light grey painted behind and between the avatars.
	 */
	private static final int BACKGROUND_COLOR = 0xFFDDDDDD;

	/**
	 * Positions and sizes, in pixels, of count avatars on a 60dp square: one avatar fills it, two
	 * to four go on a 2x2 grid, five to nine on a 3x3 grid. A row that is not full is put at the
	 * top and centred, and the rows are centred vertically.
	 */
	public static List<GroupChartAvatar> getBitmapEntitys(Context context, int count) {
		// At density 2, side is 120 px and gap is 4 px.
		int side = Math.round(AVATAR_SIZE_DP * context.getResources().getDisplayMetrics().density);
		int gap = Math.max(1, side / 30);
		// A count of 0 gives 0 rows and an empty list.
		int cols = count <= 1 ? 1 : (count <= 4 ? 2 : 3);
		int rows = (count + cols - 1) / cols;
		// With 5 members on 120 px: 3 columns, 2 rows, cell (120-16)/3=34, top (120-68-4)/2=24.
		int cell = (side - gap * (cols + 1)) / cols;
		int top = (side - rows * cell - (rows - 1) * gap) / 2;
		// The top row takes the remainder: 5 gives 2 on top and 3 below, while 4 gives 2 and 2.
		int firstRowCount = count - (rows - 1) * cols;

		List<GroupChartAvatar> list = new ArrayList<GroupChartAvatar>(count);
		for (int row = 0; row < rows; row++) {
			int inRow = row == 0 ? firstRowCount : cols;
			// Each row is centred on its own: a row of 2 starts at (120-68-4)/2=24, and a full row
			// of 3 at (120-102-8)/2=5.
			int left = (side - inRow * cell - (inRow - 1) * gap) / 2;
			for (int col = 0; col < inRow; col++) {
				GroupChartAvatar av = new GroupChartAvatar();
				av.x = left + col * (cell + gap);
				av.y = top + row * (cell + gap);
				av.width = cell;
				av.height = cell;
				list.add(av);
			}
		}
		return list;
	}

	/**
	 * bmp scaled to width x height; null for a null bitmap.
	 */
	public static Bitmap zoomBitmap(Bitmap bmp, double width, double height) {
		if (bmp == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Width and height get separate factors, so the aspect ratio is not kept.
		matrix.postScale((float) (width / bmp.getWidth()), (float) (height / bmp.getHeight()));
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * Draws bitmaps[i] at entities[i] on a grey square the size the entities were laid out for;
	 * null entries in bitmaps leave their place empty.
	 */
	public static Bitmap getCombineBitmaps(List<GroupChartAvatar> entities, Bitmap[] bitmaps) {
		// The layout is symmetric, so the square's edge is the right edge of the rightmost avatar
		// plus the margin left of the leftmost one.
		float right = 0;
		// Starts at the largest float so the first entity sets the margin.
		float margin = Float.MAX_VALUE;
		for (GroupChartAvatar av : entities) {
			right = Math.max(right, av.x + av.width);
			margin = Math.min(margin, av.x);
		}
		// For the 5-member layout: the rightmost edge is 5+2*38+34=115 and the leftmost x is 5,
		// giving 120.
		int side = Math.round(right + margin);
		Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(BACKGROUND_COLOR);
		// Pairs entries by index; extra entries on either side are ignored.
		for (int i = 0; i < entities.size() && i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				GroupChartAvatar av = entities.get(i);
				// Drawn at natural size with no paint, so a bitmap larger than its cell covers its
				// neighbours.
				canvas.drawBitmap(bitmaps[i], av.x, av.y, null);
			}
		}
		return result;
	}
}
