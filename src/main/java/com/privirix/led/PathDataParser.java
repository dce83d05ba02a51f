/*
 * Parses SVG-style path data into PathSegment records, each a command letter with its numbers, and
 * converts an elliptical arc into cubic Bézier curves on an android Path. parse cuts the string at
 * each command letter other than e or E. parseFloats then splits each piece into numbers at
 * spaces, commas, a minus sign that does not follow an exponent, or a second dot. copy and the
 * copy constructor duplicate the parameter arrays so that copies can be changed independently.
 */
package com.privirix.led;

import android.graphics.Path;

import java.util.ArrayList;

final class PathDataParser {

	public static final class PathSegment {

		char command;
		float params[];

		PathSegment(char command, float params[]) {
			this.command = command;
			this.params = params;
		}

		PathSegment(PathSegment source) {
			this.command = source.command;
			this.params = copyOf(source.params, source.params.length);
		}

		// Appends an elliptical arc from (oldX, oldY) to (x, y) to the path as relative cubic curves
		static void arcToCubics(Path p, float oldX, float oldY, float x, float y, float r1,
				float r2, float thetaD, boolean largeArc, boolean sweep) {
			double thetaRad;
			double cosThetaRad;
			double sinThetaRad;
			double x1d;
			double y1d;
			double x2d;
			double y2d;
			double dx;
			double dy;
			double xm;
			double ym;
			double factorSq;
			// Usually runs once. If the end points lie more than 2 apart on the unit circle, the
			// radii cannot span them: a unit distance of 4 gives factorSq = 1/16 - 0.25 < 0, so
			// both radii grow by 4 / 1.99999 and the retried distance is just under 2.
			while (true) {
				thetaRad = Math.toRadians(thetaD);
				cosThetaRad = Math.cos(thetaRad);
				sinThetaRad = Math.sin(thetaRad);
				// Map both end points onto the unit circle of the rotated ellipse
				x1d = (oldX * cosThetaRad + oldY * sinThetaRad) / r1;
				y1d = (-oldX * sinThetaRad + oldY * cosThetaRad) / r2;
				x2d = (x * cosThetaRad + y * sinThetaRad) / r1;
				y2d = (-x * sinThetaRad + y * cosThetaRad) / r2;
				dx = x1d - x2d;
				dy = y1d - y2d;
				xm = (x1d + x2d) / 2.0;
				ym = (y1d + y2d) / 2.0;
				double distSq = dx * dx + dy * dy;
				if (distSq == 0.0) {
					// The end points are identical
					return;
				}
				// The squared chord times factorSq is 1 - (d/2)², the squared distance from the
				// chord midpoint to the centre along the perpendicular.
				factorSq = 1.0 / distSq - 0.25;
				if (!(factorSq < 0.0)) {
					break;
				}
				// The radii are too small to span the end points, so enlarge them and retry
				float adjust = (float) (Math.sqrt(distSq) / 1.99999);
				r1 *= adjust;
				r2 *= adjust;
			}
			double factor = Math.sqrt(factorSq);
			double sdx = dx * factor;
			double sdy = dy * factor;
			double cx;
			double cy;
			// The arc flags decide on which side of the chord the centre lies
			if (largeArc == sweep) {
				cx = xm - sdy;
				cy = sdx + ym;
			} else {
				cx = sdy + xm;
				cy = ym - sdx;
			}
			double startAngle = Math.atan2(y1d - cy, x1d - cx);
			double sweepAngle = Math.atan2(y2d - cy, x2d - cx) - startAngle;

			// Adds or subtracts a full turn so that the sign of sweepAngle matches the sweep flag,
			// where true means a positive angle.
			if (sweep != (sweepAngle >= 0.0)) {
				if (sweepAngle > 0.0) {
					sweepAngle -= 2 * Math.PI;
				} else {
					sweepAngle += 2 * Math.PI;
				}
			}

			double scaledCx = cx * r1;
			double scaledCy = cy * r2;
			double centerX = scaledCx * cosThetaRad - scaledCy * sinThetaRad;
			double centerY = scaledCx * sinThetaRad + scaledCy * cosThetaRad;

			double rxd = r1;
			double ryd = r2;
			double lastX = oldX;
			double lastY = oldY;
			// One cubic per eighth turn or part of one: a sweep of π/2 gives 2 steps, and 3π/2
			// gives 6.
			int numSteps = (int) Math.ceil(Math.abs(4.0 * sweepAngle / Math.PI));
			double cosTheta = Math.cos(thetaRad);
			double sinTheta = Math.sin(thetaRad);
			double cosStart = Math.cos(startAngle);
			double sinStart = Math.sin(startAngle);
			// Derivative of the ellipse at the start of the current segment
			double dx1 = -rxd * cosTheta * sinStart - ryd * sinTheta * cosStart;
			double dy1 = cosStart * (ryd * cosTheta) + sinStart * (-rxd * sinTheta);
			double dTheta = sweepAngle / numSteps;
			double theta1 = startAngle;

			for (int step = 0; step < numSteps; step++) {
				double theta2 = theta1 + dTheta;
				double sinTheta2 = Math.sin(theta2);
				double cosTheta2 = Math.cos(theta2);
				double endX = rxd * cosTheta * cosTheta2 + centerX - ryd * sinTheta * sinTheta2;
				double endY = ryd * cosTheta * sinTheta2 + (rxd * sinTheta * cosTheta2 + centerY);
				double dx2 = -rxd * cosTheta * sinTheta2 - ryd * sinTheta * cosTheta2;
				double dy2 = sinTheta2 * (-rxd * sinTheta) + cosTheta2 * (ryd * cosTheta);
				double t = Math.tan((theta2 - theta1) / 2.0);
				// Distance of the control points along the end tangents; for a π/4 step, t =
				// tan(π/8) ≈ 0.414 and alpha ≈ 0.707 × (√4.515 − 1) / 3 ≈ 0.265.
				double alpha = Math.sin(theta2 - theta1) * (Math.sqrt(t * (3.0 * t) + 4.0) - 1.0) / 3.0;

				// rCubicTo takes offsets from the current point, so the path's current point must
				// already be (oldX, oldY) for the curves to land where computed.
				p.rCubicTo((float) (dx1 * alpha + lastX) - (float) lastX, (float) (dy1 * alpha + lastY) - (float) lastY,
						(float) (endX - alpha * dx2) - (float) lastX, (float) (endY - alpha * dy2) - (float) lastY,
						(float) endX - (float) lastX, (float) endY - (float) lastY);
				dy1 = dy2;
				dx1 = dx2;
				theta1 = theta2;
				lastY = endY;
				lastX = endX;
			}
		}
	}

	static final class ParseState {

		int index;

		/**
		 * True when the character that ended a number belongs to the next one, a minus sign or a
		 * second dot, so scanning resumes on it instead of after it.
		 */
		boolean restartAtToken;
	}

	static float[] copyOf(float[] original, int newLength) {
		if (newLength < 0) {
			throw new IllegalArgumentException();
		}
		int originalLength = original.length;
		if (originalLength < 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int copyLength = Math.min(newLength, originalLength);
		float[] result = new float[newLength];
		System.arraycopy(original, 0, result, 0, copyLength);
		return result;
	}

	public static PathSegment[] parse(String source) {
		if (source == null) {
			return null;
		}

		ArrayList<PathSegment> list = new ArrayList<PathSegment>();

		// Starting at 1 keeps the leading command letter from ending its own segment; each segment
		// runs from one command letter up to the next.
		int i = 1;
		int lastStart = 0;
		while (i < source.length()) {
			int nextStart = findCommandEnd(source, i);
			String segment = source.substring(lastStart, nextStart).trim();
			if (segment.length() > 0) {
				float val[] = parseFloats(segment);
				addSegment(list, segment.charAt(0), val);
			}
			i = nextStart + 1;
			lastStart = nextStart;
		}
		// Adds a final command with no numbers when the last letter is the last character: for "M1
		// 2z" the loop adds "M1 2" and leaves lastStart on the z.
		if (i - lastStart == 1) {
			if (lastStart < source.length()) {
				char cmd = source.charAt(lastStart);
				addSegment(list, cmd, new float[0]);
			}
		}

		return list.toArray(new PathSegment[list.size()]);
	}

	private static void addSegment(ArrayList<PathSegment> list, char cmd, float val[]) {
		list.add(new PathSegment(cmd, val));
	}

	/**
	 * e and E are skipped because they appear as exponents inside numbers; returns the string
	 * length when no command follows.
	 */
	private static int findCommandEnd(String source, int start) {
		int i = start;
		for (; i < source.length(); i++) {
			char current = source.charAt(i);
			if ((current >= 'A' && current <= 'Z') ||
					(current >= 'a' && current <= 'z')) {
				if (current != 'e' && current != 'E') {
					return i;
				}
			}
		}
		return i;
	}

	private static float[] parseFloats(String segment) {
		if ((segment.charAt(0) == 'z') | (segment.charAt(0) == 'Z')) {
			// special case command requiring no values
			return new float[0];
		}
		try {
			// Each number takes at least one character, so the segment length is an upper bound on
			// the count; the array is trimmed to count at the end.
			float results[] = new float[segment.length()];
			ParseState state = new ParseState();
			int endPosition = segment.length();
			int currentIndex = 1;
			int count = 0;
			// The position is advanced forward to the end of the string.
			while (currentIndex < endPosition) {
				state.restartAtToken = false;
				boolean isPrevExponential = false;
				boolean foundDot = false;
				boolean endFound = false;
				int currentPosition;
				for (currentPosition = currentIndex; currentPosition < segment.length(); currentPosition++) {
					switch (segment.charAt(currentPosition)) {
					case ' ':
					case ',':
						endFound = true;
						isPrevExponential = false;
						break;
					case '-':
						// A minus sign starts a new number unless it leads the token or follows an exponent
						if (currentPosition != currentIndex && !isPrevExponential) {
							state.restartAtToken = true;
							endFound = true;
							isPrevExponential = false;
							break;
						}
						// falls through
					default:
						isPrevExponential = false;
						break;
					case '.':
						if (!foundDot) {
							isPrevExponential = false;
							foundDot = true;
							break;
						}
						// A second dot starts a new number
						state.restartAtToken = true;
						endFound = true;
						isPrevExponential = false;
						break;
					case 'E':
					case 'e':
						isPrevExponential = true;
						break;
					}
					if (endFound) {
						break;
					}
				}
				state.index = currentPosition;
				int end = state.index;
				if (currentIndex < end) {
					// For "M10-5.5.5" this yields 10, -5.5 and 0.5: the minus sign and the second
					// dot each end the previous number and start the next.
					results[count++] = Float.parseFloat(segment.substring(currentIndex, end));
				}
				if (state.restartAtToken) {
					currentIndex = end;
				} else {
					// Steps over the space or comma that ended the number.
					currentIndex = end + 1;
				}
			}
			return copyOf(results, count);
		} catch (NumberFormatException e) {
			throw new RuntimeException("error in parsing \"" + segment + "\"", e);
		}
	}

	/**
	 * A null array gives null; each segment is rebuilt with the copy constructor, so parameter
	 * arrays are not shared.
	 */
	public static PathSegment[] copy(PathSegment[] source) {
		PathSegment ret[] = null;
		if (source == null) {
			ret = null;
		} else {
			ret = new PathSegment[source.length];
			for (int i = 0; i < source.length; i++) {
				ret[i] = new PathSegment(source[i]);
			}
		}
		return ret;
	}

}
