// Stand-in for the host framework.
package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ISearch;

import java.util.Map;

public interface IDataSourceTable
{
    ICursor search(ISearch search);

    ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties);

    boolean isTransient();

    boolean isReadOnly();

    IFeatureIterator iterator();

    ITableDefinition getDefinition();

    ITableMetadata getMetadata();

    void close();

    boolean isClosed();

    void add(IDataSourceTableListener listener);

    void remove(IDataSourceTableListener listener);

    LegendMetadata getLegendMetadata(String descriptionColumn, Envelope view);
}
