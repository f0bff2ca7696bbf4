/*
 * A Swing icon that fills a square in one color, or paints nothing when the color is null. The
 * no-argument form makes an empty 11-pixel icon.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public final class ColorSquareIcon implements Icon
{
	private Color color;
	private int size;
	
	public ColorSquareIcon()
	{
		this(null, 11);
	}
	
	public ColorSquareIcon(Color color, int size)
	{
		this.color = color;
		this.size = size;
	}
	
	public final void paintIcon(Component c, Graphics g, int x, int y)
	{
		if(this.color != null)
		{
			g.setColor(this.color);
			// Each side is filled to size-1, leaving a one-pixel gap on the right and bottom.
			g.fillRect(x, y, this.size-1, this.size-1);
		}
	}
	
	public final int getIconWidth()
	{
		return this.size;
	}
	
	public final int getIconHeight()
	{
		return this.size;
	}
}
