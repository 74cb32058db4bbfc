/*
 * Converts between GeoPackage binary geometry blobs and JTS geometries. Reading checks the GP
 * magic, takes the byte order and envelope size from the flags byte, reads the srs id and parses
 * the WKB that follows the envelope. Writing always produces an 8-byte little-endian header with
 * no envelope, followed by 2D little-endian WKB. A handler is created per column so that writing
 * can use that column's coordinate system code.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dp.geopackage.exception.GeoPackageDataAccessException;
import com.zalberio.midev.dp.sql.support.internal.IAttributeValueHandler;
import com.zalberio.midev.geometry.SpatialInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ByteOrderValues;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;

/**
 * Creates the handlers of geometry columns, which hold GeoPackage binary geometries: the header
 * ("GP", version, flags, srs_id, optional envelope), then the geometry as WKB.
 */
final class GeoPackageGeometryHandlerFactory
{
    private static final GeoPackageGeometryHandlerFactory INSTANCE = new GeoPackageGeometryHandlerFactory();

    /**
     * Magic of 2 bytes, then version, flags and a 4-byte srs id.
     */
    private static final int HEADER_SIZE = 8;
    private static final byte VERSION = 0;
    private static final int FLAG_LITTLE_ENDIAN = 0x01;
    /**
     * Bit 4 of the flags marks an empty geometry.
     */
    private static final int FLAG_EMPTY = 0x10;
    /** Envelope bytes by the envelope indicator of the flags (bits 1 to 3). */
    private static final int[] ENVELOPE_SIZES = { 0, 32, 48, 48, 64 };

    private GeoPackageGeometryHandlerFactory()
    {
    }

    static GeoPackageGeometryHandlerFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * A handler that reads geometries with their srs id as SRID, and writes them, without an
     * envelope, with the srs id of the column's coordinate system.
     */
    IAttributeValueHandler<Geometry> createHandler(final SpatialInfo spatialInfo)
    {
        return new IAttributeValueHandler<Geometry>()
        {
            @Override
            public Geometry read(ResultSet resultSet, int column) throws SQLException
            {
                byte[] bytes = resultSet.getBytes(column);
                return bytes == null ? null : toGeometry(bytes);
            }

            @Override
            public void write(PreparedStatement statement, int index, Geometry geometry) throws SQLException
            {
                // The srs id written is the EPSG code of the column's coordinate system, not the
                // SRID the geometry carries.
                statement.setBytes(index, toBytes(geometry, spatialInfo.getCoordSys().getEPSGCode()));
            }
        };
    }

    private static Geometry toGeometry(byte[] bytes)
    {
        // A blob shorter than the fixed header, or one without the GP magic, is rejected before
        // any flag is read.
        if (bytes.length < HEADER_SIZE || bytes[0] != 'G' || bytes[1] != 'P')
        {
            throw new GeoPackageDataAccessException("Not a GeoPackage geometry", null);
        }
        int flags = bytes[3];
        // Bits 1 to 3 give the envelope kind. For example, flags 0x03 give indicator 1, a 32-byte
        // envelope of four doubles, so the WKB starts at byte 40.
        int envelopeIndicator = (flags >> 1) & 0x07;
        // Indicators 5 to 7 have no entry in the size table and are rejected.
        if (envelopeIndicator >= ENVELOPE_SIZES.length)
        {
            throw new GeoPackageDataAccessException("Invalid GeoPackage geometry envelope: " + envelopeIndicator, null);
        }
        // Bit 0 sets the byte order of the header's srs id. The WKB carries its own byte order
        // byte, which WKBReader reads for itself.
        ByteOrder byteOrder = (flags & FLAG_LITTLE_ENDIAN) != 0 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        int srsId = ByteBuffer.wrap(bytes, 4, 4).order(byteOrder).getInt();
        int wkbStart = HEADER_SIZE + ENVELOPE_SIZES[envelopeIndicator];
        try
        {
            // Only the bytes after the envelope reach the reader, so the envelope is skipped and
            // never checked.
            Geometry geometry = new WKBReader().read(Arrays.copyOfRange(bytes, wkbStart, bytes.length));
            geometry.setSRID(srsId);
            return geometry;
        }
        catch (ParseException e)
        {
            throw new GeoPackageDataAccessException(e.getMessage(), e);
        }
    }

    private static byte[] toBytes(Geometry geometry, int srsId)
    {
        // Output dimension 2 drops any Z or M ordinates.
        byte[] wkb = new WKBWriter(2, ByteOrderValues.LITTLE_ENDIAN).write(geometry);
        // The flags are 0x01 (little endian, no envelope), or 0x11 when the geometry is empty.
        int flags = FLAG_LITTLE_ENDIAN | (geometry.isEmpty() ? FLAG_EMPTY : 0);
        return ByteBuffer.allocate(HEADER_SIZE + wkb.length).order(ByteOrder.LITTLE_ENDIAN)
            .put((byte) 'G').put((byte) 'P').put(VERSION).put((byte) flags).putInt(srsId).put(wkb).array();
    }
}
