/*
 * Builds a fixed table that pairs classes with handler objects, by calling the inherited
 * two-argument a(...) once for each pairing inside a Runnable that is passed to execute(...). A
 * single g_2 is created lazily through the nested holder class. The override of a() only queues
 * that Runnable. Its body makes every call in a set order: the built-in pairings first, then each
 * entry of the map returned by the plugin module, then the remaining pairings. Several classes
 * share one handler object, some classes are paired with null, and a log line marks the end of the
 * run.
 */
package com.qiyukf.nimlib.c.b;

import com.qiyukf.nimlib.c.b.d.c;
import com.qiyukf.nimlib.c.b.h.h;
import com.qiyukf.nimlib.c.b.h.k;
import com.qiyukf.nimlib.c.b.h.l;
import com.qiyukf.nimlib.c.b.h.m;
import com.qiyukf.nimlib.c.b.h.n;
import com.qiyukf.nimlib.c.d.a.f;
import com.qiyukf.nimlib.c.d.e.e;
import com.qiyukf.nimlib.c.d.e.j;
import com.qiyukf.nimlib.c.d.h.aa;
import com.qiyukf.nimlib.c.d.h.i;
import com.qiyukf.nimlib.c.d.h.o;
import com.qiyukf.nimlib.c.d.h.r;
import com.qiyukf.nimlib.c.d.h.s;
import com.qiyukf.nimlib.c.d.h.v;
import com.qiyukf.nimlib.c.d.h.w;
import com.qiyukf.nimlib.c.d.h.x;
import com.qiyukf.nimlib.c.d.h.y;
import com.qiyukf.nimlib.c.d.h.z;
import com.qiyukf.nimlib.c.d.j.p;
import com.qiyukf.nimlib.c.d.j.q;
import com.qiyukf.nimlib.c.d.j.t;
import com.qiyukf.nimlib.c.d.j.u;
import com.qiyukf.nimlib.push.a.a.d;
import com.qiyukf.nimlib.push.a.c.b;
import com.qiyukf.nimlib.push.a.c.g;

import java.util.Map;

final class g_2 extends e_2 {

    /**
     * Holder for the single g_2. The JVM runs a class's static initializer only when that class is
     * first used, so the instance is built on first access to a.a, and class initialization keeps
     * it from being created twice.
     */
    public static final class a {
        static g_2 a = new g_2();
    }

    /**
     * Makes no pairing itself. It only submits the Runnable below, so when the pairings happen
     * depends on how the object from f_2.a().b() runs execute.
     */
    @Override
    protected final void a() {
        com.qiyukf.nimlib.c.f_2.a().b().execute(new Runnable() {

            // Makes all calls in source order. An exception from any call escapes run and skips
            // every call after it.
            @Override
            public final void run() {
                // each braced group shares one handler instance across several responses
                a(b.class, new com.qiyukf.nimlib.push.a.a.b(false));
                // Short names such as j, e, g, i and r come from the imports at the top (j here is
                // com.qiyukf.nimlib.c.d.e.j). Names that would clash with an import are written
                // fully qualified, so check the import list before reading a short name.
                a(j.class, new c());
                a(e.class, new com.qiyukf.nimlib.c.b.d.a());
                a(com.qiyukf.nimlib.c.d.g.b.class, new com.qiyukf.nimlib.c.b.g.a());
                a(g.class, new com.qiyukf.nimlib.push.a.a.e(false));
                a(com.qiyukf.nimlib.push.a.c.e.class, new d(false));
                a(i.class, new com.qiyukf.nimlib.c.b.h.d());
                a(r.class, new com.qiyukf.nimlib.c.b.h.g());
                {
                    // Takes every class from com.qiyukf.nimlib.c.d.a that appears in this list,
                    // all six of them. The f.class at the fourth call is the imported
                    // com.qiyukf.nimlib.c.d.a.f.
                    com.qiyukf.nimlib.c.b.a.a handler = new com.qiyukf.nimlib.c.b.a.a();
                    a(com.qiyukf.nimlib.c.d.a.c.class, handler);
                    a(com.qiyukf.nimlib.c.d.a.d.class, handler);
                    a(com.qiyukf.nimlib.c.d.a.a.class, handler);
                    a(f.class, handler);
                    a(com.qiyukf.nimlib.c.d.a.b.class, handler);
                    a(com.qiyukf.nimlib.c.d.a.e.class, handler);
                }
                {
                    // The handler type is written in full because the simple name i already refers
                    // to the imported com.qiyukf.nimlib.c.d.h.i. This one object takes classes
                    // from both the c.d.e and the c.d.h packages.
                    com.qiyukf.nimlib.c.b.h.i handler = new com.qiyukf.nimlib.c.b.h.i();
                    a(com.qiyukf.nimlib.c.d.e.g.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.b.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.a.class, handler);
                    a(o.class, handler);
                }
                {
                    // m, y and u are imported names: y is com.qiyukf.nimlib.c.d.h.y and u is
                    // com.qiyukf.nimlib.c.d.j.u, so this object spans two packages.
                    m handler = new m();
                    a(y.class, handler);
                    a(u.class, handler);
                }
                // x is com.qiyukf.nimlib.c.d.h.x and l is the imported handler
                // com.qiyukf.nimlib.c.b.h.l. It is not the c.d.h.l class, which is paired further
                // down.
                a(x.class, new l());
                {
                    k handler = new k();
                    a(w.class, handler);
                    a(com.qiyukf.nimlib.c.d.e.i.class, handler);
                }
                a(com.qiyukf.nimlib.c.d.j.r.class, new n());
                // Ten classes in this run are passed with null in place of a handler object,
                // counting the three here. This method does nothing else with them.
                a(com.qiyukf.nimlib.c.d.j.a.class, null);
                a(p.class, null);
                a(q.class, null);
                {
                    com.qiyukf.nimlib.c.b.h.a handler = new com.qiyukf.nimlib.c.b.h.a();
                    a(com.qiyukf.nimlib.c.d.h.c.class, handler);
                    a(com.qiyukf.nimlib.c.d.e.a.class, handler);
                }
                {
                    com.qiyukf.nimlib.c.b.h.f handler = new com.qiyukf.nimlib.c.b.h.f();
                    a(s.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.n.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.u.class, handler);
                }
                {
                    h handler = new h();
                    a(com.qiyukf.nimlib.c.d.h.q.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.p.class, handler);
                    a(v.class, handler);
                }
                // From here through the c.d.j.l call, classes from com.qiyukf.nimlib.c.d.j are
                // paired with handlers from com.qiyukf.nimlib.c.b.j. Each class gets a fresh
                // object except for two shared pairs, and two classes get null.
                a(com.qiyukf.nimlib.c.d.j.b.class, new com.qiyukf.nimlib.c.b.j.a());
                a(com.qiyukf.nimlib.c.d.j.v.class, new com.qiyukf.nimlib.c.b.j.l());
                a(com.qiyukf.nimlib.c.d.j.n.class, new com.qiyukf.nimlib.c.b.j.h());
                a(com.qiyukf.nimlib.c.d.j.m.class, new com.qiyukf.nimlib.c.b.j.g());
                {
                    com.qiyukf.nimlib.c.b.j.d handler = new com.qiyukf.nimlib.c.b.j.d();
                    a(com.qiyukf.nimlib.c.d.j.g.class, handler);
                    a(com.qiyukf.nimlib.c.d.j.f.class, handler);
                }
                a(com.qiyukf.nimlib.c.d.j.e.class, null);
                a(com.qiyukf.nimlib.c.d.j.d.class, new com.qiyukf.nimlib.c.b.j.c());
                a(com.qiyukf.nimlib.c.d.j.j.class, null);
                a(com.qiyukf.nimlib.c.d.j.i.class, new com.qiyukf.nimlib.c.b.j.e());
                {
                    com.qiyukf.nimlib.c.b.j.k handler = new com.qiyukf.nimlib.c.b.j.k();
                    a(t.class, handler);
                    a(com.qiyukf.nimlib.c.d.j.s.class, handler);
                }
                a(com.qiyukf.nimlib.c.d.j.w.class, new com.qiyukf.nimlib.c.b.j.m());
                a(com.qiyukf.nimlib.c.d.j.o.class, new com.qiyukf.nimlib.c.b.j.i());
                a(com.qiyukf.nimlib.c.d.j.k.class, new com.qiyukf.nimlib.c.b.j.f());
                a(com.qiyukf.nimlib.c.d.j.c.class, new com.qiyukf.nimlib.c.b.j.b());
                a(com.qiyukf.nimlib.c.d.j.l.class, new com.qiyukf.nimlib.c.b.j.j());
                {
                    // One object from com.qiyukf.nimlib.c.b.h serves one c.d.h class and one c.d.j
                    // class.
                    com.qiyukf.nimlib.c.b.h.b handler = new com.qiyukf.nimlib.c.b.h.b();
                    a(com.qiyukf.nimlib.c.d.h.m.class, handler);
                    a(com.qiyukf.nimlib.c.d.j.h.class, handler);
                }
                // Classes from com.qiyukf.nimlib.c.d.c are mostly paired with new handlers from
                // com.qiyukf.nimlib.c.b.c. The exceptions are c.b and c.e, which are passed with
                // null.
                a(com.qiyukf.nimlib.c.d.c.c.class, new com.qiyukf.nimlib.c.b.c.b());
                a(com.qiyukf.nimlib.c.d.c.b.class, null);
                a(com.qiyukf.nimlib.c.d.c.k.class, new com.qiyukf.nimlib.c.b.c.i());
                a(com.qiyukf.nimlib.c.d.c.j.class, new com.qiyukf.nimlib.c.b.c.h());
                a(com.qiyukf.nimlib.c.d.c.g.class, new com.qiyukf.nimlib.c.b.c.e());
                a(com.qiyukf.nimlib.c.d.c.e.class, null);
                a(com.qiyukf.nimlib.c.d.c.f.class, new com.qiyukf.nimlib.c.b.c.d());
                {
                    com.qiyukf.nimlib.c.b.b.b handler = new com.qiyukf.nimlib.c.b.b.b();
                    a(com.qiyukf.nimlib.c.d.b.b.class, handler);
                    a(com.qiyukf.nimlib.c.d.b.c.class, handler);
                    a(com.qiyukf.nimlib.c.d.b.d.class, handler);
                    a(com.qiyukf.nimlib.c.d.b.e.class, handler);
                }
                a(com.qiyukf.nimlib.c.d.b.a.class, new com.qiyukf.nimlib.c.b.b.a());
                {
                    com.qiyukf.nimlib.c.b.k.d handler = new com.qiyukf.nimlib.c.b.k.d();
                    a(com.qiyukf.nimlib.c.d.k.l.class, handler);
                    a(com.qiyukf.nimlib.c.d.k.b.class, handler);
                    a(com.qiyukf.nimlib.c.d.k.k.class, handler);
                    a(com.qiyukf.nimlib.c.d.k.j.class, handler);
                }
                {
                    // This is the largest shared group. Eight classes, six from c.d.k and two from
                    // c.d.e, all reach the same com.qiyukf.nimlib.c.b.k.c object.
                    com.qiyukf.nimlib.c.b.k.c handler = new com.qiyukf.nimlib.c.b.k.c();
                    a(com.qiyukf.nimlib.c.d.k.c.class, handler);
                    a(com.qiyukf.nimlib.c.d.k.d.class, handler);
                    a(com.qiyukf.nimlib.c.d.k.e.class, handler);
                    a(com.qiyukf.nimlib.c.d.k.f.class, handler);
                    a(com.qiyukf.nimlib.c.d.k.i.class, handler);
                    a(com.qiyukf.nimlib.c.d.k.h.class, handler);
                    a(com.qiyukf.nimlib.c.d.e.d.class, handler);
                    a(com.qiyukf.nimlib.c.d.e.c.class, handler);
                }
                // Two more null pairings: one class from the push package and one from c.d.d.
                a(com.qiyukf.nimlib.push.a.c.f.class, null);
                a(com.qiyukf.nimlib.c.d.d.a.class, null);
                a(com.qiyukf.nimlib.c.d.e.f.class, new com.qiyukf.nimlib.c.b.f.a());
                a(com.qiyukf.nimlib.c.d.c.h.class, new com.qiyukf.nimlib.c.b.c.f());
                a(com.qiyukf.nimlib.c.d.k.a.class, new com.qiyukf.nimlib.c.b.k.b());
                a(com.qiyukf.nimlib.c.d.c.i.class, new com.qiyukf.nimlib.c.b.c.g());
                a(com.qiyukf.nimlib.c.d.c.a.class, new com.qiyukf.nimlib.c.b.c.a());
                // Plugin entries are inserted between the built-in pairings, after the c.d.c.a
                // call and before the k.c.a one. Because the entry is a raw Map.Entry, the key and
                // value are cast at runtime. A key that is not a Class, or a value that is not an
                // a_2, throws ClassCastException and stops the run. No class literal appears twice
                // outside this loop, so only a plugin key can repeat a class that is passed
                // elsewhere.
                for (Map.Entry entry : com.qiyukf.nimlib.plugin.b.a().b().entrySet()) {
                    a((Class) entry.getKey(), (a_2) entry.getValue());
                }
                // The only class in the list outside the c.d and push packages, and it is passed
                // with null.
                a(com.qiyukf.nimlib.k.c.a.class, null);
                a(com.qiyukf.nimlib.c.d.k.g.class, new com.qiyukf.nimlib.c.b.k.a());
                a(com.qiyukf.nimlib.c.d.c.d.class, new com.qiyukf.nimlib.c.b.c.c());
                {
                    // Five classes from com.qiyukf.nimlib.c.d.h, including the imported aa and z,
                    // share this handler.
                    com.qiyukf.nimlib.c.b.h.j handler = new com.qiyukf.nimlib.c.b.h.j();
                    a(com.qiyukf.nimlib.c.d.h.k.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.l.class, handler);
                    a(aa.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.h.class, handler);
                    a(z.class, handler);
                }
                {
                    com.qiyukf.nimlib.c.b.e.a handler = new com.qiyukf.nimlib.c.b.e.a();
                    a(com.qiyukf.nimlib.c.d.f.a.class, handler);
                    a(com.qiyukf.nimlib.c.d.f.b.class, handler);
                }
                {
                    // Four c.d.h classes and one c.d.e class share this object.
                    com.qiyukf.nimlib.c.b.h.c handler = new com.qiyukf.nimlib.c.b.h.c();
                    a(com.qiyukf.nimlib.c.d.h.g.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.f.class, handler);
                    a(com.qiyukf.nimlib.c.d.e.b.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.e.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.d.class, handler);
                }
                {
                    com.qiyukf.nimlib.c.b.h.e handler = new com.qiyukf.nimlib.c.b.h.e();
                    a(com.qiyukf.nimlib.c.d.h.t.class, handler);
                    a(com.qiyukf.nimlib.c.d.h.j.class, handler);
                }
                {
                    // Each of the five groups from here on pairs classes from
                    // com.qiyukf.nimlib.c.d.i with one shared handler from
                    // com.qiyukf.nimlib.c.b.i. Across these groups, every c.d.i class in the list
                    // appears exactly once.
                    com.qiyukf.nimlib.c.b.i.e handler = new com.qiyukf.nimlib.c.b.i.e();
                    a(com.qiyukf.nimlib.c.d.i.k.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.i.class, handler);
                }
                {
                    com.qiyukf.nimlib.c.b.i.c handler = new com.qiyukf.nimlib.c.b.i.c();
                    a(com.qiyukf.nimlib.c.d.i.f.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.p.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.e.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.o.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.j.class, handler);
                }
                {
                    com.qiyukf.nimlib.c.b.i.a handler = new com.qiyukf.nimlib.c.b.i.a();
                    a(com.qiyukf.nimlib.c.d.i.a.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.l.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.s.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.h.class, handler);
                }
                {
                    com.qiyukf.nimlib.c.b.i.b handler = new com.qiyukf.nimlib.c.b.i.b();
                    a(com.qiyukf.nimlib.c.d.i.c.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.u.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.n.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.b.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.t.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.m.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.g.class, handler);
                }
                {
                    com.qiyukf.nimlib.c.b.i.d handler = new com.qiyukf.nimlib.c.b.i.d();
                    a(com.qiyukf.nimlib.c.d.i.d.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.r.class, handler);
                    a(com.qiyukf.nimlib.c.d.i.q.class, handler);
                }
                // The last fixed pairing. Its handler comes from the same com.qiyukf.nimlib.c.b.d
                // package as the c and d.a handlers near the top, but it gets its own new object.
                a(com.qiyukf.nimlib.c.d.e.h.class, new com.qiyukf.nimlib.c.b.d.b());

                // Written inside run, so this line is logged only after every call above has
                // returned without throwing.
                com.qiyukf.nimlib.j.b_2.y("ResponseFactoryUI register handlers done");
            }
        });
    }



}
