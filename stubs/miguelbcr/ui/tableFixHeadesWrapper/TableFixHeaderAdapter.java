// Stand-in for the TableFixHeaders adapter wrapper (not served): typed data and cell views per table part, bound through the binder interfaces.
package miguelbcr.ui.tableFixHeadesWrapper;

import android.content.Context;
import android.view.View;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;

public abstract class TableFixHeaderAdapter<TFH, VFH extends View & TableFixHeaderAdapter.FirstHeaderBinder<TFH>,
        TH, VH extends View & TableFixHeaderAdapter.HeaderBinder<TH>,
        TB, VFB extends View & TableFixHeaderAdapter.FirstBodyBinder<TB>,
        VB extends View & TableFixHeaderAdapter.BodyBinder<TB>,
        VS extends View & TableFixHeaderAdapter.SectionBinder<TB>> implements TableFixHeaders.Adapter {

    public interface FirstHeaderBinder<T> {
        void bindFirstHeader(T data);
    }

    public interface HeaderBinder<T> {
        void bindHeader(T data, int column);
    }

    public interface FirstBodyBinder<T> {
        void bindFirstBody(T data, int row);
    }

    public interface BodyBinder<T> {
        void bindBody(T data, int row, int column);
    }

    // Section cells get column 0 in the first column and column + 1 under each header column.
    public interface SectionBinder<T> {
        void bindSection(T data, int row, int column);
    }

    private TFH firstHeader;
    private List<TH> header = new ArrayList<>();
    private List<TB> firstBody = new ArrayList<>(), body = new ArrayList<>(), section = new ArrayList<>();

    public TableFixHeaderAdapter(Context context) {
    }

    public abstract int getHeaderHeight();

    public abstract int getSectionHeight();

    public abstract int getBodyHeight();

    // The first column's width, then one per header column.
    public abstract List<Integer> getHeaderWidths();

    public abstract VFH inflateFirstHeader();

    public abstract VH inflateHeader();

    public abstract VFB inflateFirstBody();

    public abstract VB inflateBody();

    public abstract VS inflateSection();

    public abstract boolean isSection(List<TB> items, int row);

    public void setFirstHeader(TFH firstHeader) {
        this.firstHeader = firstHeader;
    }

    public List<TH> getHeader() {
        return header;
    }

    public void setHeader(List<TH> header) {
        this.header = header;
    }

    public void setFirstBody(List<TB> firstBody) {
        this.firstBody = firstBody;
    }

    public void setBody(List<TB> body) {
        this.body = body;
    }

    public void setSection(List<TB> section) {
        this.section = section;
    }

    @Override
    public int getRowCount() {
        return body.size();
    }

    @Override
    public int getColumnCount() {
        return header.size();
    }

    @Override
    public int getWidth(int column) {
        return getHeaderWidths().get(column + 1);
    }

    @Override
    public int getHeight(int row) {
        return row < 0 ? getHeaderHeight() : isSection(section, row) ? getSectionHeight() : getBodyHeight();
    }

    @Override
    public View getView(int row, int column) {
        if (row < 0 && column < 0) {
            VFH view = inflateFirstHeader();
            view.bindFirstHeader(firstHeader);
            return view;
        } else if (row < 0) {
            VH view = inflateHeader();
            view.bindHeader(header.get(column), column);
            return view;
        } else if (isSection(section, row)) {
            VS view = inflateSection();
            view.bindSection(section.get(row), row, column + 1);
            return view;
        } else if (column < 0) {
            VFB view = inflateFirstBody();
            view.bindFirstBody(firstBody.get(row), row);
            return view;
        }
        VB view = inflateBody();
        view.bindBody(body.get(row), row, column);
        return view;
    }
}
