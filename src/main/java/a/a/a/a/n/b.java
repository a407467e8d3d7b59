package a.a.a.a.n;

import a.a.a.a.m_2;
import a.a.a.a.q;
import a.a.a.a.r;
import a.a.a.a.s;
import a.a.a.a.u;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps two ordered lists, one of request interceptors and one of response interceptors, and runs
 * each list in insertion order. Null interceptors are ignored on every add.
 */
@Deprecated
public final class b implements g,
        Cloneable {

    protected final List<r> a;

    protected final List<u> b;

    public b() {
        super();
        this.a = new java.util.ArrayList<r>();
        this.b = new java.util.ArrayList<u>();
    }

    public void a(final r interceptor) {

        if (interceptor == null)
            return;

        this.a.add(interceptor);
    }

    /**
     * An index outside 0..size makes the list throw IndexOutOfBoundsException, while a null
     * interceptor is silently ignored.
     */
    public void a(final r interceptor, int index) {

        if (interceptor == null)
            return;

        this.a.add(index, interceptor);
    }

    /**
     * Removes request interceptors whose class is exactly the given one.
     */
    public void a(
            Class<? extends r> clazz) {
        Iterator<r> it = this.a.iterator();
        while (it.hasNext()) {
            r interceptor = it.next();
            if (interceptor.getClass().equals(clazz)) {
                it.remove();
            }
        }
    }

    public final void b(final r interceptor) {

        a(interceptor);
    }

    public final void b(final r interceptor,
                        final int index) {

        a(interceptor, index);
    }

    public int a() {
        return this.a.size();
    }

    public r a(final int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= this.a.size())
            return null;

        return this.a.get(index);
    }


    public void a(final u interceptor) {

        if (interceptor == null)
            return;

        this.b.add(interceptor);
    }

    public final void b(final u interceptor) {

        a(interceptor);
    }

    public int b() {
        return this.b.size();
    }

    public u b(final int index) {
        if (index < 0 || index >= this.b.size())
            return null;

        return this.b.get(index);
    }

    @Override
    public void a(final q request, final e context)
            throws IOException, m_2 {

        // The first interceptor that throws stops the loop, so later ones do not run.
        for (r item : this.a)
            item.a(request, context);
    }

    @Override
    public void a(final s response, final e context)
            throws IOException, m_2 {

        for (u item : this.b)
            item.a(response, context);
    }

    /**
     * Clears the target first so that its lists end up equal to this one's instead of being
     * appended to. Interceptor instances are shared, not copied.
     */
    protected void a(final b target) {

        target.a.clear();
        target.a.addAll(this.a);
        target.b.clear();
        target.b.addAll(this.b);
    }

    /**
     * Clones this processor and copies both interceptor lists into the clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        b clone = (b) super.clone();
        a(clone);
        return clone;
    }

}
