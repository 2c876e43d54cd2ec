package com.lanronia.talon.ui.actions.framework;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.talon.ui.actions.framework.beans.ETActionDelegate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Description   : ETActionProvider is a collection of ETActionDelegate objects and the action name
 */

public class ETActionProvider {

	// -------------------------------------------------------------------------
	// Member variables
	// -------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	
	private String actionName;

	// -------------------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------------------
	public String getActionName() {
		return actionName;
	}
	
	public void setActionName(String val) {
		actionName = val;
	}

	protected class ActionDelegateComparator implements Comparator<ETActionDelegate> {
		
		private ServerIdentifier serverID;
		private EnumObjectType objectType;
		
		public ActionDelegateComparator(ServerIdentifier serverID, EnumObjectType objectType){
			this.serverID = serverID;
			this.objectType = objectType;
		}

	    /**
	     * Compares a candidate ETActionDelegate against the current best one.
	     * A candidate that does not match the server version and object type
	     * always loses. Otherwise it wins over a missing baseline or a baseline
	     * without a server version, and loses if it has no server version itself;
	     * if both have server versions, the higher version wins.
	     *
	     * @param subject the candidate ETActionDelegate.
	     * @param baseline the current best ETActionDelegate, may be null.
	     * @return a positive value if subject should replace baseline, otherwise zero or a negative value.
	     */

		public int compare(ETActionDelegate subject, ETActionDelegate baseline) {
			
			if (!matches(subject)){
				return -1;
			}
			
			// both match server, see what they give for their serverVersion
			if (baseline == null) {
				return 1;
			}
			
			if (baseline.getServerVersion() == null){
				return 1;
			}
			
			if (subject.getServerVersion() == null){
				return -1;
			}			
			
			// ok, everybody must have a server version, see who's version is higher
			ServerVersion sv1 = new ServerVersion(subject.getServerVersion());
			ServerVersion sv2 = new ServerVersion(baseline.getServerVersion());
			return sv1.compareTo(sv2);			
			
		}
		
		private boolean matches (ETActionDelegate info){
			
			if (matchesObjectType(info) && matchesServerVersion(info, serverID.getServerVersion()))
				return true;
			else 
				return false;
		}
		
		private boolean matchesObjectType(ETActionDelegate info){
			
			// if info doesn't care about object type, match is OK
			if (info.getObjectType() == null ) return true;
			
			// uh-oh... info cares about the objectType, so if we don't have one match is false
			if (this.objectType != null){
				
				EnumObjectType infoOT = EnumObjectType.get(info.getObjectType());
				
				return this.objectType.equals(infoOT);
				
			} else 
				return false;
		}
		
		private boolean matchesServerVersion(ETActionDelegate info, ServerVersion serverVersion){
			

			// if info doesn't care about server version, match is OK
			if (info.getServerVersion() == null ) return true;
			
			// uh-oh... info cares about the serverVersion, so if we don't have one match is false
			if (serverVersion != null){
				
				ServerVersion infoVersion = new ServerVersion(info.getServerVersion());
				
				if (infoVersion.compareTo(serverVersion) <= 0) {
					return true;
				} else {
					return false;					
				}
			} else 
				return false;			
		}
		
	}
	
	
	/**
	 * Use the comparator to find the ActionDelegate that is the BEST match.
	 * @param serverID
	 * @param objectType
	 * @return the best matching delegate, or null if none matches or it has no class name
	 */
	public ETActionDelegate getAction(ServerIdentifier serverID, EnumObjectType objectType) {

		Comparator<ETActionDelegate> comparator = new ActionDelegateComparator(serverID, objectType);
		ETActionDelegate currentLeader = null;
		
		for (ETActionDelegate info : delegates){
			
			if (comparator.compare(info, currentLeader) > 0) {
				currentLeader = info;
			}
			
		}
		
		// if there is no leader (no match) OR the leader doesn't have an
		// associated class to instantiate...  return null (no delegate for
		// this serverID and objectType is created)
		if (currentLeader != null){
			if (currentLeader.getClassname() == null){
				return null;
			}
		} 
		
		return currentLeader;
	}
	
	/**
	 * add() is where an action provider receives its actionName and
	 * members are added to its list of provider elements (ETActionDelegate)
	 * @param element
	 */
	public void add(ETActionDelegate element){
		element.setName(getActionName());
		delegates.add(element);
	}
	
	public String toString(){
		return getActionName();
	}
	
	private List<ETActionDelegate> delegates = new ArrayList<ETActionDelegate>(1);
	
}
