// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.style;

/** A style made of one style for each kind of content. */
public final class CompositeStyle implements IStyle
{
    private IStyle m_areaStyle;
    private IStyle m_gridStyle;
    private IStyle m_lineStyle;
    private IStyle m_pointStyle;
    private IStyle m_rasterStyle;
    private IStyle m_textStyle;

    public void setAreaStyle(IStyle style)
    {
        m_areaStyle = style;
    }

    public void setGridStyle(IStyle style)
    {
        m_gridStyle = style;
    }

    public void setLineStyle(IStyle style)
    {
        m_lineStyle = style;
    }

    public void setPointStyle(IStyle style)
    {
        m_pointStyle = style;
    }

    public void setRasterStyle(IStyle style)
    {
        m_rasterStyle = style;
    }

    public void setTextStyle(IStyle style)
    {
        m_textStyle = style;
    }
}
