// Stand-in for MPAndroidChart (not served by any registry here): replaces its chart Description,
// which the app only switches off; this stand-in draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
