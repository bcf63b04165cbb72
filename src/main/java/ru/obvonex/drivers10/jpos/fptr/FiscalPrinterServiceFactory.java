/*
 * Creates the fiscal printer service that the JavaPOS loader asks for, and every call returns a
 * new FiscalPrinterService built from the given configuration entry.
 */
package ru.obvonex.drivers10.jpos.fptr;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * The factory that a jpos.xml entry names: the JavaPOS control loads the service through it.
 */
public class FiscalPrinterServiceFactory implements JposServiceInstanceFactory {
    @Override
    public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
        return new FiscalPrinterService(entry);
    }
}
