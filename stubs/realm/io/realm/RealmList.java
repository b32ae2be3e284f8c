// Stand-in for the Realm runtime (stubs/realm): a list of model objects, either a plain list or,
// when managed, a view of a row's link-list column.
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {
    private final List<E> unmanaged;
    private final Class<E> clazz;
    private final LinkView view;
    private final Realm realm;

    public RealmList() {
        unmanaged = new ArrayList<E>();
        clazz = null;
        view = null;
        realm = null;
    }

    RealmList(Class<E> clazz, LinkView view, Realm realm) {
        this.unmanaged = null;
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
    }

    /** A managed list links the object's row, which must belong to the same Realm. */
    @Override
    public boolean add(E object) {
        if (view == null) return unmanaged.add(object);
        view.add(object.row.getIndex());
        return true;
    }

    @Override
    public E get(int location) {
        return view == null ? unmanaged.get(location) : realm.get(clazz, view.getTargetRowIndex(location));
    }

    @Override
    public int size() {
        return view == null ? unmanaged.size() : (int) view.size();
    }

    @Override
    public void clear() {
        if (view == null) unmanaged.clear();
        else view.clear();
    }
}
