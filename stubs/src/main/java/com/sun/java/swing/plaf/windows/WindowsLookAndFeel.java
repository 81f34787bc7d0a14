/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsLookAndFeel, the Windows look and feel that
 * entidades/interfaz/CTLMain sets and that a JDK outside Windows does not have. It is the JDK's
 * Metal look and feel under that name. (On Linux no JDK module holds this package, so the class
 * loads from the class path.)
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {
}
