// Stand-in for the host framework.
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.jdbc.utils.JdbcDataAccessUtilities;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;

import java.util.LinkedHashMap;
import java.util.Map;

import org.locationtech.jts.geom.Geometry;

public final class MbrCursor implements ICursor
{
    private final ICursor m_cursor;
    private final AggregatingSearch m_search;

    public MbrCursor(ICursor cursor, AggregatingSearch search)
    {
        m_cursor = cursor;
        m_search = search;
    }

    @Override
    public boolean hasNext()
    {
        return m_cursor.hasNext();
    }

    @Override
    public IFeature next()
    {
        IFeature feature = m_cursor.next();
        Map<String, IAttributeValue> values = new LinkedHashMap<>(feature.getAttributeValues());
        for (AggregatingQueryAttribute attribute : m_search.getQueryAttributes())
        {
            IAttributeValue value = values.get(attribute.getAlias());
            if (attribute.getAggregatingOperation() == AggregatingQueryAttribute.AggregatingOperation.MBR
                && value != null && value.getValue() instanceof Geometry)
            {
                Geometry polygon = (Geometry) value.getValue();
                org.locationtech.jts.geom.Envelope bounds = polygon.getEnvelopeInternal();
                SpatialInfo spatialInfo = SpatialInfo.create(JdbcDataAccessUtilities.findSRS(polygon.getSRID()));
                values.put(attribute.getAlias(), new AllType(new Envelope(spatialInfo, bounds.getMinX(), bounds.getMinY(),
                    bounds.getMaxX(), bounds.getMaxY())));
            }
        }
        return new Feature(feature.getKey(), values);
    }

    @Override
    public void close()
    {
        m_cursor.close();
    }
}
