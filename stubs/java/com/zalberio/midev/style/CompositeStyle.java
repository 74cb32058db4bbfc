// Stand-in for the host framework.
package com.zalberio.midev.style;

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
