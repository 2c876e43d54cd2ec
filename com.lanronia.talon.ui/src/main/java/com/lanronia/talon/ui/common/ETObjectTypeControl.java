/*
 * A checkbox table viewer that holds presentation elements and reports which element types the
 * user has checked, either overall or limited to those a given server offers. The per-server query
 * only works when the viewer's content provider is an ETObjectTypeContentProvider whose
 * getElements has already run. That is because it filters the checked types against the provider's
 * server-to-type mapping. A flag records calls to setAllChecked, and callers read and reset it
 * through isCheckStateChanged and setCheckStateChanged.
 */
package com.lanronia.talon.ui.common;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.model.IETPresentationElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Custom CheckboxTableViewer implementation for holding configuration elements
 * objects and passing them on to the client.
 */
public class ETObjectTypeControl extends CheckboxTableViewer implements
        IETObjectTypeControl {

    // Keep track of change in checkbox state
    private boolean checkStateChanged = false;

    /**
     * constructor
     * 
     * @param table
     */
    public ETObjectTypeControl(Table table) {
        super(table);
    }

    /**
     * Create and return a new ETObjectTypeList object from the given parent and
     * style
     * 
     * @param parent
     * @param style
     * @return a new ETObjectTypeList object
     */
    public static ETObjectTypeControl newObjectTypeList(Composite parent,
            int style) {
        // SWT.CHECK is always added to the caller's style so the table shows the checkboxes that
        // CheckboxTableViewer relies on.
        Table table = new Table(parent, style | SWT.CHECK);
        return new ETObjectTypeControl(table);
    }

    /*
     * @see
     * com.lanronia.talon.ui.common.IETObjectTypeControl#getCheckedObjectTypes
     * ()
     */
    public ETElementTypeEnum[] getCheckedObjectTypes() {
        Object[] checkedElements = this.getCheckedElements();
        if (checkedElements != null && checkedElements.length > 0) {
            // There is one slot per checked element, in checked order. Anything that is not a
            // presentation element is reported as NOTFOUND rather than dropped, so the two lengths
            // match.
            ETElementTypeEnum[] retValue = new ETElementTypeEnum[checkedElements.length];
            for (int i = 0; i < checkedElements.length; i++) {
                if (checkedElements[i] instanceof IETPresentationElement) {
                    retValue[i] = ((IETPresentationElement) checkedElements[i])
                            .getElementType();
                } else {
                    retValue[i] = ETElementTypeEnum.NOTFOUND;
                }
            }
            return retValue;
        } else {
            // With nothing checked, a new empty array is returned, never null.
            return new ETElementTypeEnum[0];
        }
    }

    /*
     * @see
     * com.lanronia.talon.ui.common.IETObjectTypeControl#getCheckedObjectTypes
     * (com.lanronia.dbconnection.EnumServerType)
     */
    public ETElementTypeEnum[] getCheckedObjectTypes(EnumServerType serverType) {
        List<ETElementTypeEnum> retValue = new ArrayList<ETElementTypeEnum>(0);
        Object[] checkedElements = this.getCheckedElements();
        // With no checks, or with some other content provider, the result is an empty array.
        if ((checkedElements != null) && (checkedElements.length > 0)
                && (this.getContentProvider() instanceof ETObjectTypeContentProvider)) {
            ETElementTypeEnum[] serverObjectList = ((ETObjectTypeContentProvider) this
                    .getContentProvider())
                    .getServerToObjectTypeMapping(serverType);
            if (serverObjectList != null) {
                for (int i = 0; i < checkedElements.length; i++) {
                    if (checkedElements[i] instanceof IETPresentationElement) {
                        ETElementTypeEnum checkedElementType = ((IETPresentationElement) checkedElements[i])
                                .getElementType();
                        // For example, with types A and B checked and the provider recording only
                        // A for this server, the result is [A]. Unlike the no-argument overload,
                        // non-presentation elements are skipped here rather than reported as
                        // NOTFOUND.
                        if (ArrayUtils.contains(serverObjectList,
                                checkedElementType))
                            retValue.add(checkedElementType);
                    }
                }
            } // no default case needed if server objectlist is empty
        }
        return retValue.toArray(new ETElementTypeEnum[0]);
    }

    /*
     * @see
     * com.lanronia.talon.ui.common.IETObjectTypeControl#getAllElements()
     */
    public IETPresentationElement[] getAllElements() {
        List<IETPresentationElement> elements = new ArrayList<IETPresentationElement>();
        // Reads every table row, checked or not, straight from the SWT items.
        TableItem[] items = this.getTable().getItems();
        for (int i = 0; i < items.length; i++) {
            // Rows whose data is not a presentation element are left out, so the result can be
            // shorter than the item count.
            if (items[i].getData() instanceof IETPresentationElement) {
                elements.add((IETPresentationElement) items[i].getData());
            }
        }
        return elements.toArray(new IETPresentationElement[0]);
    }

    /**
     * Sets all checkboxes state.
     * 
     * @param state
     */
    public void setAllChecked(boolean state) {
        super.setAllChecked(state);
        // Set to true even when the state passed equals the current one. Nothing else in this
        // class sets it true, and it stays set until setCheckStateChanged(false) is called.
        checkStateChanged = true;
    }

    /**
     * indicates whether checkbox state has changed
     * 
     * @return true if the checkbox state has changed
     */
    public boolean isCheckStateChanged() {
        return checkStateChanged;
    }

    public void setCheckStateChanged(boolean checkStateChanged) {
        this.checkStateChanged = checkStateChanged;
    }

}
