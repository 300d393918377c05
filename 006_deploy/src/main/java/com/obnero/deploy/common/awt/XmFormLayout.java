package com.obnero.deploy.common.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Hashtable;

/**
 * Form layout in the style of a Motif XmForm. Components are added by name, and each
 * constraint attaches one edge of a component to an edge of another component or of the
 * form, with an offset: "OK.top=LIST.bottom+10", "LIST.right=form.right-10". An edge
 * without a constraint follows from the opposite edge and the preferred size; with neither
 * edge attached, the component starts at the form's left or top.
 */
public class XmFormLayout implements LayoutManager
{
    protected Hashtable constraints = new Hashtable();  // "NAME.edge" -> String[]{name, edge, offset}
    protected Hashtable components = new Hashtable();   // name -> Component
    protected Container parent;

    public XmFormLayout(String[] form_constraints)
    {
	for (int i = 0; i < form_constraints.length; i++) {
	    String c = form_constraints[i].replace(" ", "");
	    int eq = c.indexOf('=');
	    String right = c.substring(eq + 1);
	    int op = Math.max(right.lastIndexOf('+'), right.lastIndexOf('-'));
	    String ref = (op > 0) ? right.substring(0, op) : right;
	    String offset = (op > 0) ? right.substring(op).replace("+", "") : "0";
	    int dot = ref.indexOf('.');
	    constraints.put(c.substring(0, eq), new String[] { ref.substring(0, dot), ref.substring(dot + 1), offset });
	}
    }

    public void addLayoutComponent(String name, Component comp)
    {
	components.put(name, comp);
    }

    public void removeLayoutComponent(Component comp)
    {
	components.values().remove(comp);
    }

    /** @return the position of the edge of the named component or "form". */
    protected int edge(String name, String edge, int depth)
    {
	if (depth > 50)
	    throw new IllegalArgumentException("circular form constraints at " + name);
	if (name.equals("form")) {
	    Insets in = parent.getInsets();
	    Dimension d = parent.getSize();
	    if (edge.equals("left")) return in.left;
	    if (edge.equals("top")) return in.top;
	    if (edge.equals("right")) return d.width - in.right;
	    return d.height - in.bottom;
	}
	String[] c = (String[])constraints.get(name + "." + edge);
	if (c != null)
	    return edge(c[0], c[1], depth + 1) + Integer.parseInt(c[2]);
	Component comp = (Component)components.get(name);
	Dimension pref = (comp == null) ? new Dimension() : comp.getPreferredSize();
	if (edge.equals("left"))
	    return constraints.containsKey(name + ".right") ? edge(name, "right", depth + 1) - pref.width : edge("form", "left", 0);
	if (edge.equals("top"))
	    return constraints.containsKey(name + ".bottom") ? edge(name, "bottom", depth + 1) - pref.height : edge("form", "top", 0);
	if (edge.equals("right"))
	    return edge(name, "left", depth + 1) + pref.width;
	return edge(name, "top", depth + 1) + pref.height;
    }

    public void layoutContainer(Container target)
    {
	parent = target;
	java.util.Enumeration e = components.keys();
	while (e.hasMoreElements()) {
	    String name = (String)e.nextElement();
	    int left = edge(name, "left", 0), top = edge(name, "top", 0);
	    ((Component)components.get(name)).setBounds(left, top,
		Math.max(0, edge(name, "right", 0) - left), Math.max(0, edge(name, "bottom", 0) - top));
	}
    }

    /** The sum of the preferred sizes; the form is normally sized by its window. */
    public Dimension preferredLayoutSize(Container target)
    {
	Dimension d = new Dimension();
	java.util.Enumeration e = components.elements();
	while (e.hasMoreElements()) {
	    Dimension p = ((Component)e.nextElement()).getPreferredSize();
	    d.width = Math.max(d.width, p.width + 20);
	    d.height += p.height + 10;
	}
	Insets in = target.getInsets();
	d.width += in.left + in.right;
	d.height += in.top + in.bottom;
	return d;
    }

    public Dimension minimumLayoutSize(Container target)
    {
	return preferredLayoutSize(target);
    }
}
