/*
 * Shows a number like a mechanical counter. Each integer digit is drawn twice, as the current
 * digit and its neighbor, and both are shifted vertically by the fractional part of the value
 * inside a clip one text line high, so digits appear to roll. A second instance, created on first
 * request, shows the fractional part scaled to whole digits. It uses a font smaller by √2 and
 * copies the color, opacity and separator flags, and setValue keeps its value in step. getText
 * gives the text to size the box from, with room for the extra leading digit that rolling past all
 * nines needs.
 */
package de.brisarel.ui.roundinstrument;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class RollingNumberTextDecoration extends AbstractTextDecoration implements SwingConstants {

    private int alignment = CENTER;
    private double value = 0;
    /**
     * Grouping is switched off, and the minimum integer digits pad with leading zeros; for
     * example, 3 digits show 7 as 007.
     */
    private NumberFormat nf = NumberFormat.getIntegerInstance();
    private String displayedText;
    private double scrollpercentage;
    private RollingNumberTextDecoration fractions;
    private boolean drawVerticalSeparators;
    private boolean opaque;


    public RollingNumberTextDecoration() {
        setScrollpercentage(100);
        nf.setGroupingUsed(false);
    }

    public RollingNumberTextDecoration(int align) {
        this();
        this.alignment = align;
    }

    public RollingNumberTextDecoration getFractions() {
        if (fractions == null) {
            setupFractions();
        }
        return fractions;
    }

    /**
     * Needs a font already set, since it derives the smaller size from it; for example, 24 pt
     * becomes about 17 pt. It starts with three fraction digits and seeds the value from the
     * current fractional part.
     */
    private void setupFractions() {
        fractions = new RollingNumberTextDecoration(alignment);
        fractions.setMinimumDigits(3);
        fractions.setColor(getColor());
        fractions.setFont(getFont().deriveFont((float)(getFont().getSize2D()/Math.sqrt(2))));
        fractions.setOpaque(isOpaque());
        fractions.setDrawVerticalSeparators(isDrawVerticalSeparators());
        double scale = Math.pow(10, fractions.getMinimumDigits());
        // The int cast truncates toward zero, so the fraction keeps the sign of value and is then
        // made positive. For example, 12.345 gives 345 (in floating point) and -2.25 gives 250.
        double fractionValue = (value - (int)value) * scale;
        if (fractionValue < 0) {
            fractionValue = -1 * fractionValue;
        }
        fractions.setValue(fractionValue);
    }

    /**
     * Two ComponentWrapper cells sit in one GridBag row: this display is anchored top right in the
     * left cell and the fraction display top left in the right cell, so they meet edge to edge.
     * The FlowLayout given to the panel is replaced at once by the GridBagLayout.
     */
    public JComponent createComponentWithFractions() {
        ComponentWrapper cw = new ComponentWrapper(this);
        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        GridBagLayout gbl = new GridBagLayout();
        p.setLayout(gbl);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gbl.addLayoutComponent(cw, c);
        p.add(cw);
        // The same constraints object is reused; only the column and anchor change for the second
        // cell.
        c.gridx = 1;
        c.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        cw = new ComponentWrapper(getFractions());
        gbl.addLayoutComponent(cw, c);
        p.add(cw);
        p.setBorder(BorderFactory.createEtchedBorder());
        return p;
    }

    @Override
    public void setFont(Font newfont) {
        super.setFont(newfont);
        if (fractions != null) {
            fractions.setFont(getFont().deriveFont((float)(getFont().getSize2D()/Math.sqrt(2))));
        }
    }

    /**
     * Both this getter and the setter below create the fraction display if it does not exist yet.
     */
    public int getMinimumFractionalDigits() {
        if (fractions == null) {
            setupFractions();
        }
        return fractions.getMinimumDigits();
    }

    public void setMinimumFractionalDigits(int minimumFractionalDigits) {
        if (fractions == null) {
            setupFractions();
        }
        fractions.setMinimumDigits(minimumFractionalDigits);
    }

    public int getMinimumDigits() {
        return nf.getMinimumIntegerDigits();
    }

    /**
     * setValue also changes this count by one when the sign changes.
     */
    public void setMinimumDigits(int minimumDigits) {
        nf.setMinimumIntegerDigits(minimumDigits);
    }

    public boolean isDrawVerticalSeparators() {
        return drawVerticalSeparators;
    }

    /**
     * An existing fraction display is updated here; one created later copies the flag in
     * setupFractions.
     */
    public void setDrawVerticalSeparators(boolean drawVerticalSeparators) {
        this.drawVerticalSeparators = drawVerticalSeparators;
        if (fractions != null) {
            fractions.setDrawVerticalSeparators(drawVerticalSeparators);
        }
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
        if (fractions != null) {
            fractions.setOpaque(opaque);
        }
    }

    public double getScrollpercentage() {
        return scrollpercentage;
    }

    public void setScrollpercentage(double scrollpercentage) {
        if (scrollpercentage < 0) {
            scrollpercentage = 0;
        } else if (scrollpercentage > 100) {
            scrollpercentage = 100;
        }
        this.scrollpercentage = scrollpercentage;
    }


    public void changeValueBy(double change) {
        setValue(getValue() + change);
    }
    
    public void setValue(double newvalue) {
        double oldvalue = this.value;

        // On a sign change the digit count drops by one for negatives and rises by one again for
        // positives, so the minus sign takes a digit's place and the width stays the same. For
        // example, 5 with 3 digits shows 005, and -5 shows -05. This adjustment happens only while
        // the count is above zero.
        if (value * newvalue < 0) {
            int m = getMinimumDigits();
            if (m > 0) {
            if (newvalue < 0) {
                m = m - 1;
            } else {
                m = m + 1;
            }
            setMinimumDigits(m);
            }
        }
        // Covers moves to or from exactly zero. Zero to negative removes a digit, negative to zero
        // adds it back, and any other case keeps the count.
        if (value * newvalue == 0) {
            int m = getMinimumDigits();
            if (m > 0) {
            if (newvalue < 0) {
                m = m - 1;
            } else if (value<0) {
                m = m + 1;
            }
            setMinimumDigits(m);
            }
        }
        
        this.value = newvalue;
        pcs.firePropertyChange("value", oldvalue, value);
        if (isVisible()) {
            fireChange();
        }

        if (fractions != null) {
            double scale = Math.pow(10, fractions.getMinimumDigits());
            double fractionValue = (value- (int)value) * scale;
            if (fractionValue < 0) {
                fractionValue = -1 * fractionValue;
            }
            fractions.setValue(fractionValue);
        }
    }

    public double getValue() {
        return this.value;
    }

    @Override
    public String getText() {
        // The int cast truncates toward zero, so values between -1 and 0 format as 0 and get the
        // minus sign added here; for example, -0.4 gives "-0".
        String text = nf.format((int)getValue());
        if ((getValue()<0) && (getValue()>-1)) {
            text = "-" + text;
        }
        displayedText = text;
        // When every character is a 9 or a minus sign, a leading 1 is added to reserve room for
        // the digit that appears on rollover. For example, "99" becomes "199".
        boolean noadditionaldigitneeded = false;
        for (int i = 0; i < displayedText.length(); i++ ) {
            if ((text.charAt(i) != '9') && (text.charAt(i) != '-')) {
                noadditionaldigitneeded = true;
                break;
            }
        }
        if(!noadditionaldigitneeded) {
            displayedText = "1" + displayedText;
        }
        return displayedText;
    }

    @Override
    public void paint(Graphics2D g, int dim) {
        if (isVisible()) {
            Graphics2D g2 = (Graphics2D)g.create();

            Dimension size = getSize(g2);
            g2.setPaint(getColor());
            g2.setFont(getFont());

            int stringwidth = (int)size.getWidth();
            int stringheight = (int)size.getHeight();

            // dim/√2, the coordinate of a point at distance dim on a diagonal; the square is
            // halved in integers first.
            int diag = (int)Math.sqrt((dim*dim)/2);

            int x = 0;
            int y = 0;

            // x is the left edge of the text box and y its baseline, since the digits are drawn
            // above y. For example, CENTER with a 60 by 20 box gives x -30 and y 10, centering the
            // box on the origin.
            switch (alignment) {
                case NORTH:
                    x = -stringwidth/2;
                    y = -dim + stringheight*3/2;
                    break;
                case NORTH_EAST:
                    x = diag - stringwidth;
                    y = -diag + stringheight*3/2;
                    break;
                case EAST:
                    x = dim - stringwidth - stringheight/2;
                    y = stringheight/2;
                    break;
                case SOUTH_EAST:
                    x = diag - stringwidth;
                    y = diag - stringheight;
                    break;
                case SOUTH:
                    x = -stringwidth/2;
                    y = dim - stringheight/2;
                    break;
                case SOUTH_WEST:
                    x = -diag;
                    y = diag - stringheight;
                    break;
                case WEST:
                    x = -dim + stringheight/2;
                    y = stringheight/2;
                    break;
                case NORTH_WEST:
                    x = -diag;
                    y = -diag + stringheight*3/2;
                    break;
                case CENTER:
                default:
                    x = -stringwidth/2;
                    y = stringheight/2;
                    break;
            }

            if (isInverse()) {
                // Inverse mode fills the box in the text color. It then draws the digits with
                // DST_OUT, which erases the fill where glyphs land, so the digits show as holes;
                // text antialiasing is turned off first so the hole edges are not blended.
                g2.fill(new Rectangle2D.Double(x-1, y-stringheight-1, stringwidth+2, stringheight+2));

                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT, 1.0f));
            } else if (isOpaque()) {
                // The background runs from light gray at the top to a darker dark gray at the
                // baseline, and the text color is set again afterwards.
                Paint gpaint = new java.awt.GradientPaint(new Point(x-1, y-stringheight-1), Color.lightGray, new Point(x-1, y+1), Color.darkGray.darker());
                g2.setPaint(gpaint);
                g2.fill(new Rectangle2D.Double(x-1, y-stringheight-1, stringwidth+2, stringheight+2));
                g2.setPaint(getColor());
            }

            // backup transform
            AffineTransform savedTransform = g2.getTransform();

            AffineTransform alignmenttrans = new AffineTransform();
            alignmenttrans.setToIdentity();
            alignmenttrans.translate(x, y);
            g2.transform(alignmenttrans);

            // Each digit is drawn as an upper and a lower value, shifted
            // vertically by the fractional part so that it appears to roll
            int offset = stringwidth;
            String ustring = "3";
            String lstring = "4";
            // Read after the translation, so it is restored below before the transform is reset.
            Rectangle oldclipbounds = g2.getClipBounds();
            FontRenderContext frc = g2.getFontRenderContext();

            // Clips to the box one line high, so the row shifted above or below is hidden.
            g2.setClip(0, -stringheight, (int)size.getWidth(), stringheight);

            boolean overflow = false;
            // IEEEremainder returns a value between -0.5 and 0.5, so negatives get 1 added to land
            // in 0 to 1. For example, 3.7 gives -0.3 and then 0.7, and -2.25 gives -0.25 and then
            // 0.75.
            double rest = Math.IEEEremainder(getValue(), 1);
            // For negatives the leading minus sign at index 0 stays out of the loop and is drawn
            // on its own at the end.
            int end = (getValue()<0)?0:-1;
            String text = nf.format((int)getValue());
            if ((getValue()<0) && (getValue()>-1)) {
                text = "-" + text;
            }
            // Digits are handled from right to left. offset starts at the right edge of the box
            // and moves left by the wider of the two glyphs each time.
            for (int i=text.length()-1; i>end; i--) {
                rest = Math.IEEEremainder(getValue(), 1);
                if (rest < 0) {
                    rest += 1;
                }
                // Only the rightmost digit always rolls by the fraction; a digit to its left rolls
                // only while overflow says every digit to its right is rolling past 9. For
                // example, at 129.4 the 9 rolls to 0 and the 2 rolls to 3, both by 0.4, while the
                // 1 stays put.
                if (i < text.length()-1 && !overflow) {
                    rest = 0;
                }                
                // The digit in the upper row and the one in the lower row; a positive 9 rolls to
                // 0.
                int upper = Integer.parseInt(text.substring(i, (i+1)));
                int lower = 0;
                if (getValue()>=0) {
                    if (upper == 9) {
                        if ((i == text.length()-1) || overflow) {
                            overflow = true;
                        }
                    } else {
                        lower = upper + 1;
                        overflow = false;
                    }                    
                } else {
                    // negative numbers are treated as negatives...
                    if (upper == 9) {
                        if ((i == text.length()-1) || overflow) {
                            lower = upper - 1;
                            upper = 0;
                            lower++;
                            if (rest == 0) {
                                rest = 1.0;
                            }
                            overflow = true;
                        }
                    } else {
                        if ((i == text.length()-1) || overflow) {
                            lower = upper - 1;
                            upper++;
                            lower++;
                            if (rest == 0) {
                                rest = 1.0;
                            }
                        }
                        overflow = false;
                    }
                }
                
                ustring = Integer.toString(upper);
                lstring = Integer.toString(lower);
                
                // Each glyph is right-aligned at offset. The upper row's baseline is rest lines
                // above the box baseline and the lower row sits one line below it, so rest 0 shows
                // the upper digit and rest 1 the lower.
                double uwidth = getFont().getStringBounds(ustring, frc).getWidth();
                double lwidth = getFont().getStringBounds(lstring, frc).getWidth();
                g2.drawString(ustring, (int)(offset-uwidth),  (int)((0 - rest) * getFont().getStringBounds(ustring, frc).getHeight()));
                g2.drawString(lstring, (int)(offset-lwidth), (int)((1 - rest) * getFont().getStringBounds(lstring, frc).getHeight()));
                double maxwidth = (uwidth>lwidth)?uwidth:lwidth;
                offset = (int)(offset - maxwidth);
                // After each digit, a half-transparent line is drawn at its left edge, reaching
                // from one pixel above the glyph height to two below the baseline; no line is
                // drawn left of index 0.
                if (  (i > 0)  && isDrawVerticalSeparators()) {
                    Composite savedComposite = g2.getComposite();
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                    g2.drawLine(offset, (int)(-1 * getFont().getStringBounds(ustring, frc).getHeight())-1, offset, (int)(0 * getFont().getStringBounds(ustring, frc).getHeight()) + 2);
                    g2.setComposite(savedComposite);
                }
            }

            // If overflow is still set, every digit rolled, so an extra leading position rolls
            // too. For positives a blank rolls into 1, and for negatives 1 rolls into a blank.
            // This is the position getText reserves with its leading 1.
            if (overflow) {
                rest = Math.IEEEremainder(getValue(), 1);
                if (rest < 0) {
                    rest += 1;
                }
                if (getValue()>=0) {
                    ustring = " ";
                    lstring = "1";
                } else {
                    ustring = "1";
                    lstring = " ";
                }
                double uwidth = getFont().getStringBounds(ustring, frc).getWidth();
                double lwidth = getFont().getStringBounds(lstring, frc).getWidth();
                g2.drawString(ustring, (int)(offset-uwidth),  (int)((0 - rest) * getFont().getStringBounds(ustring, frc).getHeight()));
                g2.drawString(lstring, (int)(offset-lwidth), (int)((1 - rest) * getFont().getStringBounds(lstring, frc).getHeight()));
                double maxwidth = (uwidth>lwidth)?uwidth:lwidth;
                offset = (int)(offset - maxwidth);
            }

            // The minus sign sits on the baseline left of all digits and does not roll.
            if (getValue()<0) {
                // print minus sign
                lstring = "-";
                double lwidth = getFont().getStringBounds(lstring, frc).getWidth();
                g2.drawString(lstring, (int)(offset-lwidth),  0);
            }

            g2.setClip(oldclipbounds);

            // restore transform
            g2.setTransform(savedTransform);
            g2.dispose();

        }
    }
}
