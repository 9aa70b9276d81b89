/*
 * Serves model values to a remote caller in batches. The constructor copies its input into a
 * private array; each getNext call returns the next slice, clears the slots it hands out and fills
 * in each model's resource type name from the resource type cache. The cursor only moves forward,
 * so each model is returned at most once; release drops the array, after which getNext returns
 * empty arrays.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;

/**
 * KQIModel Iterator
 * 
 */
public final class KQIModelValueIterator extends UnicastRemoteObject implements EntityValueIterator {

	private static final long serialVersionUID = 3749324211375720854L;

	private KqiModelValue[] data = null;

	/**
	 * Index of the next model to hand out, from 0 up to data.length.
	 */
	private int cursor = 0;

	private RTCache resourceTypes = null;

	/**
	 * @param a_data
	 * @throws RemoteException
	 */
	public KQIModelValueIterator(KqiModelValue[] a_data) throws OMIllegalArgumentException, RemoteException {

		if (a_data == null) {
			data = new KqiModelValue[0];
		} else {
			data = new KqiModelValue[a_data.length];
			// The copy keeps the caller's array intact when getNext clears slots.
			System.arraycopy(a_data, 0, data, 0, a_data.length);
		}

		resourceTypes = RTCache.getInstance();
	}

	public KQIModelValueIterator(Collection results) throws OMIllegalArgumentException, RemoteException {
		if (null == results) {
			data = new KqiModelValue[0];
		} else {
			// Any element that is not a KqiModelValue makes toArray throw.
			data = (KqiModelValue[]) results.toArray(new KqiModelValue[0]);
		}

		resourceTypes = RTCache.getInstance();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldazo.om.common.EntityValueIterator#getNext(int)
	 */
	public EntityValue[] getNext(int howMany) throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException {
		// Reached after release.
		if (data == null)
			return new EntityValue[0];

		// a negative request returns nothing
		if (howMany < 0)
			howMany = 0;

		// get a reasonable number
		int payload = howMany;
		// For example, with 10 models, cursor 8 and howMany 5, the payload is 2; once the data is
		// used up every call returns an empty array.
		if (cursor + howMany > data.length) {
			// we are out of rows - stop here
			payload = data.length - cursor;
		}

		// Created as KqiModelValue[], so the cast in the call below succeeds.
		EntityValue[] request = new KqiModelValue[payload];
		for (int i = 0, j = payload; j != 0; j--, i++) {
			request[i] = data[cursor + i];
			data[cursor + i] = null; // clean up resources (!)
		}
		appendForeignBusinessKeys((KqiModelValue[]) request);
		// Advanced only after the copy, which reads from the old cursor position.
		cursor += payload;

		return request;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldazo.om.common.EntityValueIterator#release()
	 */
	public void release() throws RemoteException {
		// clean up resources
		data = null;
		// data is already null, so the reset cursor cannot bring any models back.
		cursor = 0;
	}

	private void appendForeignBusinessKeys(final KqiModelValue[] request) {
		// Each model is handled on its own: a failed lookup or a model that is not a
		// KqiModelContent is ignored, leaving that model's name unset, and the rest of the batch
		// still gets processed.
		for (int i = 0; i < request.length; i++) {
			try {
				KqiModelValue model = request[i];

				// get resource type
				String resourceTypeId = model.getResourceType_FK();
				CachedResourceType rtValue = resourceTypes.getResourceTypeById(resourceTypeId);
				if (rtValue != null) {
					// set resource type name
					((KqiModelContent) model).setResourceTypeName(rtValue.getName());
				}
			} catch (Exception e) {
			}
		}
	}
}
