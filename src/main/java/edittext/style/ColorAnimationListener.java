package edittext.style;

/** Told about a VEditText colour transition; the helper asks it nothing. */
public interface ColorAnimationListener {
}
