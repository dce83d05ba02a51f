/*
 * Tests PathDataParser on four things: splitting SVG-style path data into command segments with
 * float parameters, deep copying of segments, null and empty input, and turning elliptical arcs
 * into cubic curves that end at the arc's end point.
 */
package com.privirix.led;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathDataParserTest {

	@Test
	public void eachCommandGetsItsNumbersAndCopiesAreDeep() {
		// 10-5.5.5 splits into 10, -5.5 and .5, because a minus sign or a second dot starts a new
		// number. The minus in 1e-2 belongs to the exponent. Commas and runs of spaces both act as
		// separators.
		PathDataParser.PathSegment[] segments = PathDataParser.parse("M10-5.5.5 L1e-2,3  4 c0,0 1,1 2,2z");
		assertEquals(4, segments.length);
		assertEquals('M', segments[0].command);
		assertArrayEquals(new float[] { 10f, -5.5f, 0.5f }, segments[0].params, 0f);
		assertEquals('L', segments[1].command);
		assertArrayEquals(new float[] { 0.01f, 3f, 4f }, segments[1].params, 0f);
		assertArrayEquals(new float[] { 0, 0, 1, 1, 2, 2 }, segments[2].params, 0f);
		assertEquals('z', segments[3].command);
		// z takes no numbers, so its params array is empty rather than null.
		assertEquals(0, segments[3].params.length);

		PathDataParser.PathSegment[] copy = PathDataParser.copy(segments);
		assertNotSame(segments[0].params, copy[0].params);
		// Changing the copy leaves the source at 10, so copy duplicates each params array.
		copy[0].params[0] = 99f;
		assertEquals(10f, segments[0].params[0], 0f);
		assertNull(PathDataParser.copy(null));
		assertNull(PathDataParser.parse(null));
		assertEquals(0, PathDataParser.parse("").length);
	}

	@Test(expected = RuntimeException.class)
	public void aBrokenNumberFails() {
		// The stray dot and the e with no exponent digits cannot be parsed as numbers, and the
		// failure comes out as a RuntimeException.
		PathDataParser.parse("M1..2e");
	}

	/** The last point of the path, read from its approximation. */
	private static float[] end(Path path) {
		// approximate returns (fraction, x, y) triples, so the last two values are the final
		// point.
		float[] points = path.approximate(0.1f);
		return new float[] { points[points.length - 2], points[points.length - 1] };
	}

	@Test
	public void arcsBecomeCubicsEndingAtTheEndPoint() {
		Path half = new Path();
		half.moveTo(0, 0);
		// From (0,0) to (10,0) with radius 5, the chord is a diameter, so the arc is a half circle
		// 5 tall.
		PathDataParser.PathSegment.arcToCubics(half, 0, 0, 10, 0, 5, 5, 0, false, true);
		assertArrayEquals(new float[] { 10, 0 }, end(half), 1e-3f);
		android.graphics.RectF bounds = new android.graphics.RectF();
		half.computeBounds(bounds, true);
		assertEquals(5f, bounds.height(), 0.01f);

		// Radii too small to span the end points are enlarged: still a half circle to the end.
		Path small = new Path();
		small.moveTo(0, 0);
		// Radius 1 cannot span a chord 10 long; once enlarged to 5 it yields the same half circle.
		PathDataParser.PathSegment.arcToCubics(small, 0, 0, 10, 0, 1, 1, 0, false, true);
		assertArrayEquals(new float[] { 10, 0 }, end(small), 1e-3f);

		// The other sweep puts the arc on the other side of the chord.
		Path other = new Path();
		other.moveTo(0, 0);
		PathDataParser.PathSegment.arcToCubics(other, 0, 0, 10, 0, 5, 5, 0, false, false);
		android.graphics.RectF otherBounds = new android.graphics.RectF();
		other.computeBounds(otherBounds, true);
		// Mirrored across y = 0, the other sweep's bounding box has its centre at the opposite y,
		// 2.5 against -2.5.
		assertEquals(-bounds.centerY(), otherBounds.centerY(), 0.01f);

		Path none = new Path();
		none.moveTo(3, 4);
		PathDataParser.PathSegment.arcToCubics(none, 3, 4, 3, 4, 5, 5, 0, false, true);
		// Identical start and end points add no curve, so the approximation holds only two points.
		assertEquals(2, none.approximate(0.1f).length / 3);
	}
}
