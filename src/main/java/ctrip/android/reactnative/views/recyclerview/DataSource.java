/*
 * Flattens a sectioned list from a React Native map into the positions a RecyclerView needs, with
 * each section's header taking one position just before its rows. parse must run first: it keeps
 * the rowIdentities and sectionIdentities arrays, counts rows with and without headers and records
 * each header's position. setItemHeights, getRowData and the position helpers all read that state.
 * setItemHeights caches per-position heights in two lists laid out to match those counts, and
 * setSectionHeights keeps the map that getSectionHeaderHeight reads. Every method except getCount
 * first offers its call to PatchProxy and returns the patched result when isSupported is set.
 */
package ctrip.android.reactnative.views.recyclerview;

import androidx.collection.ArrayMap;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.crn.utils.ReactNativeJson;

import java.util.ArrayList;
import java.util.List;

public class DataSource {
 
    // section index -> adapter position of that section's header
    private ArrayMap<Integer, Integer> headerPositions = new ArrayMap();
    /**
     * Row heights indexed by row-only position, filled by setItemHeights in section order.
     */
    private List<Double> itemHeightsList = new ArrayList<>();
    /**
     * Same heights with a -1 placeholder at every header position, so this list is indexed like
     * the with-header positions.
     */
    private List<Double> itemHeightsListWhthHeader = new ArrayList<>();
    /**
     * Rows across all sections, headers excluded.
     */
    private int dataCount;
    /**
     * Rows plus one header per section.
     */
    private int dataCountWithHeader;
    /**
     * One array of row identity strings per section, indexed like sectionIdentities.
     */
    public ReadableArray rowIdentities;
    public ReadableArray sectionIdentities;
    public ReadableMap itemHeights;
    public ReadableMap sectionHeights;
    /**
     * The map given to parse; getRowData reads its _dataBlob entry.
     */
    ReadableMap readableMap;
    /**
     * Looks up the height of one row by section index and row index within the section, returning
     * -1 when any lookup throws, such as for a missing key or an unexpected type.
     */
    private double getItemHeight(int section,int row){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(section), new Integer(row)}, this, changeQuickRedirect, false, 26772, new Class[]{Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (Double) result.result;
        }
        try {
            // rowHeights may be a map keyed by section identity or an array indexed by section,
            // and each section's heights may be a map keyed by row identity or an array indexed by
            // row, giving four lookup paths.
            if (itemHeights.getType("rowHeights") != ReadableType.Array) {
                if(itemHeights.getMap("rowHeights").getType(sectionIdentities.getString(section))!=ReadableType.Array){
                    String rowIdentity = rowIdentities.getArray(section).getString(row);
                    return itemHeights.getMap("rowHeights").getMap(sectionIdentities.getString(section)).getDouble(rowIdentity);
                } else {
                    return itemHeights.getMap("rowHeights").getArray(sectionIdentities.getString(section)).getDouble(row);
                }

            }else {
                if(itemHeights.getArray("rowHeights").getType(section)!=ReadableType.Array){
                    String rowIdentity = rowIdentities.getArray(section).getString(row);
                    return itemHeights.getArray("rowHeights").getMap(section).getDouble(rowIdentity);
                } else {
                    return itemHeights.getArray("rowHeights").getArray(section).getDouble(row);
                }
            }
        }catch (Exception e){return -1;}
    }

    public static DataSource parse(ReadableMap readableMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{readableMap}, null, changeQuickRedirect, true, 26768, new Class[]{ReadableMap.class});
        if (result.isSupported) {
            return (DataSource) result.result;
        }
        return parse(new DataSource(), readableMap);
    }

    public static DataSource parse(DataSource dataSource,ReadableMap readableMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dataSource, readableMap}, null, changeQuickRedirect, true, 26769, new Class[]{DataSource.class, ReadableMap.class});
        if (result.isSupported) {
            return (DataSource) result.result;
        }
        dataSource.rowIdentities = readableMap.getArray("rowIdentities");
        dataSource.sectionIdentities = readableMap.getArray("sectionIdentities");
        dataSource.readableMap = readableMap;
        dataSource.dataCount = 0;
        dataSource.dataCountWithHeader = 0;
        // Example: two sections of 2 and 3 rows put headers at 0 and 3, giving headerPositions
        // {0:0, 1:3}, dataCountWithHeader 7 and dataCount 5.
        for (int i = 0; i < dataSource.sectionIdentities.size(); i++) {
            dataSource.dataCountWithHeader++;
            // The counter was just incremented, so minus one is this header's own position.
            dataSource.headerPositions.put(i, dataSource.dataCountWithHeader - 1);
            for (int j = 0; j < dataSource.rowIdentities.getArray(i).size(); j++) {
                dataSource.dataCountWithHeader++;
                dataSource.dataCount++;
            }
        }
        return dataSource;

    }

    /**
     * A null map is stored but the cached lists keep their old contents; otherwise both lists are
     * rebuilt, which needs the identity arrays set by parse.
     */
    public void setItemHeights(ReadableMap readableMap) {
        if (PatchProxy.proxy(new Object[]{readableMap}, this, changeQuickRedirect, false, 26771, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        itemHeights = readableMap;
        if (itemHeights == null) {
            return;
        }
        itemHeightsListWhthHeader.clear();
        itemHeightsList.clear();
        int i = 0;
        // i and j advance together, so both hold the current section index.
        for (int j = 0; j < sectionIdentities.size(); i++, j++) {
            // placeholder entry for the section header
            itemHeightsListWhthHeader.add(Double.valueOf(-1.0D));
            for (int k = 0; k < rowIdentities.getArray(i).size(); k++) {
                // Unreadable heights arrive as -1 and are cached as such. For the 2-and-3-row
                // example the with-header list becomes [-1, h00, h01, -1, h10, h11, h12].
                double d = getItemHeight(i,k);
                itemHeightsListWhthHeader.add(Double.valueOf(d));
                itemHeightsList.add(Double.valueOf(d));
            }

        }

    }

    /**
     * Keeps the map only when it has a non-null sectionHeaders entry; otherwise the previous
     * sectionHeights stays in place.
     */
    public void setSectionHeights(ReadableMap readableMap) {
        if (PatchProxy.proxy(new Object[]{readableMap}, this, changeQuickRedirect, false, 26770, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        if (readableMap.hasKey("sectionHeaders") && !readableMap.isNull("sectionHeaders")) {
            sectionHeights = readableMap;
        }

    }

    /**
     * Reads the cached list; a position outside it, including before setItemHeights has filled it,
     * yields 0. With headers, header positions give the -1 placeholder.
     */
    public double getItemHeight(int position, boolean withHeader) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), new Byte(withHeader ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26773, new Class[]{Integer.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (Double) result.result;
        } else {
            double d;
            try {
                d = withHeader ? itemHeightsListWhthHeader.get(position).doubleValue() : itemHeightsList.get(position).doubleValue();
            } catch (Exception e) {
                d = 0.0D;
            }

            return d;
        }

    }

    public int getCount(boolean withHeader) {
        return withHeader ? dataCountWithHeader : dataCount;
    }


    /**
     * Despite the parameter name, the argument is looked up as a section index: it returns that
     * section's header position, or -1 for an unknown section.
     */
    public int getHeaderPosition(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 26778, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (headerPositions.keySet().contains(Integer.valueOf(position))) {
            return ((Integer) headerPositions.get(Integer.valueOf(position))).intValue();
        } else {
            return -1;
        }
    }

    /**
     * section is a section index and row the index within that section, as getRowPosition
     * produces, not an adapter position.
     */
    public String getRowData(int section, int row) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(section), new Integer(row)}, this, changeQuickRedirect, false, 26779, new Class[]{Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        // _dataBlob may be an array indexed by section or a map keyed by section identity, and
        // each section may hold rows by index or by row identity. A row that is an array is
        // returned as its toString, and a row that is a map is converted to JSON text.
        if (readableMap.getType("_dataBlob") == ReadableType.Array) {
            ReadableArray dataBlobArray = readableMap.getArray("_dataBlob");
            if(dataBlobArray.getType(section)==ReadableType.Array){
                if(dataBlobArray.getArray(section).getType(row)==ReadableType.Array){
                    return dataBlobArray.getArray(section).getArray(row).toString();
                }else {
                    return ReactNativeJson.convertMapToJson(dataBlobArray.getArray(section).getMap(row)).toString();
                }
            }else {
                if(dataBlobArray.getMap(section).getType(rowIdentities.getArray(section).getString(row))==ReadableType.Array){
                    return dataBlobArray.getMap(section).getArray(rowIdentities.getArray(section).getString(row)).toString();
                }else {
                    return ReactNativeJson.convertMapToJson(dataBlobArray.getMap(section).getMap(rowIdentities.getArray(section).getString(row))).toString();
                }
            }

        } else {
            ReadableMap dataBlobMap = readableMap.getMap("_dataBlob");
            if(dataBlobMap.getType(sectionIdentities.getString(section))==ReadableType.Array){
                if(dataBlobMap.getArray(sectionIdentities.getString(section)).getType(row)==ReadableType.Array){
                    return dataBlobMap.getArray(sectionIdentities.getString(section)).getArray(row).toString();
                }else {
                    return ReactNativeJson.convertMapToJson(dataBlobMap.getArray(sectionIdentities.getString(section)).getMap(row)).toString();
                }
            }else {
                if(dataBlobMap.getMap(sectionIdentities.getString(section)).getType(rowIdentities.getArray(section).getString(row))==ReadableType.Array){
                    return dataBlobMap.getMap(sectionIdentities.getString(section)).getArray(rowIdentities.getArray(section).getString(row)).toString();
                }else {
                    return ReactNativeJson.convertMapToJson(dataBlobMap.getMap(sectionIdentities.getString(section)).getMap(rowIdentities.getArray(section).getString(row))).toString();
                }
            }

        }
    }

    /**
     * Without headers, positions already count rows only. With headers it subtracts the section's
     * header position and one: in the 2-and-3-row example, position 5 falls in section 1 whose
     * header is at 3, so the row is 5 - 3 - 1 = 1.
     */
    public int getRowPosition(int position, boolean withHeader) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), new Byte(withHeader ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26777, new Class[]{Integer.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            return withHeader ? position - ((Integer) this.headerPositions.get(Integer.valueOf(this.getSectionPosition(position)))).intValue() - 1 : position;
        }
    }

    /**
     * Returns -1 when position is not a header position, and also when sectionHeights is unset or
     * lacks the entry, since the catch covers those. Heights are truncated to int.
     */
    public int getSectionHeaderHeight(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 26775, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (!headerPositions.containsValue(Integer.valueOf(position))) {
            return -1;
        } else {
            int sectionPosition = 0;

            // Reverse lookup from header position to section index; parse stores keys 0 to size-1,
            // so get(i) finds each entry.
            for (int i = 0; i < headerPositions.size(); i++) {
                if (headerPositions.get(Integer.valueOf(i)).intValue() == position) {
                    sectionPosition = i;
                    break;
                }
            }

            int headerHeight;
            try {
                // sectionHeaders may be a map keyed by section identity or an array indexed by
                // section.
                if (sectionHeights.getType("sectionHeaders") != ReadableType.Array) {
                    headerHeight = (int) sectionHeights.getMap("sectionHeaders").getDouble(sectionIdentities.getString(sectionPosition));
                } else {
                    headerHeight = (int) sectionHeights.getArray("sectionHeaders").getDouble(sectionPosition);
                }
            } catch (Exception e) {
                headerHeight = -1;
            }
            return headerHeight;
        }
    }

    /**
     * Scans from the highest index down and returns the first section whose header is at or before
     * position. This relies on keyAt running in ascending key order, which ArrayMap gives for
     * Integer keys because it sorts by hash code. Example: position 4 with headers at 0 and 3
     * gives section 1, and a negative position gives -1.
     */
    public int getSectionPosition(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 26776, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            for (int i = headerPositions.size() - 1; i >= 0; i--) {
                int key = ((Integer) headerPositions.keyAt(i)).intValue();
                if (position >= ((Integer) headerPositions.get(Integer.valueOf(key))).intValue()) {
                    return key;
                }
            }
            return -1;
        }
    }

    /**
     * Linear scan over all header positions.
     */
    public boolean isHeaderView(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 26774, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            for (Integer value : headerPositions.values()) {
                if (value.intValue() == position) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
