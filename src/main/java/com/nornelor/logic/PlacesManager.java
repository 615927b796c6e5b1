/*
 * Keeps the ordered list of places and reports each change through the version counter inherited
 * from VLVersionable. The first entry is the current-location place created in the constructor.
 * Deletion skips index 0, moves clamp their target to 1 or above, and clearing keeps the first
 * entry. A single shared instance is created on first use and schedules a load from DbManager.
 * After StartSavingPlaces, each version-change message whose version differs from the last saved
 * one writes the places back through DbManager.
 */
package com.nornelor.logic;

import android.os.Handler;

import com.android.vl.VLReadableListAdapter;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.logic.VLVersionable;
import com.nornelor.data.DbManager;

import java.util.ArrayList;
import java.util.List;

public class PlacesManager extends VLVersionable {
	static PlacesManager _instance;

	public static PlacesManager getInstance(){
		if(_instance == null){
			_instance = new PlacesManager();
		}
		return _instance;
	}
	
	
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	
	ArrayList<PlaceInfo> _places = new ArrayList<PlaceInfo>();
	/**
	 * Set once by StartSavingPlaces; until then Save does nothing.
	 */
	boolean _savingPlacesStarted = false;
	/**
	 * Version at the last load or save; a version-change message leads to a save only when the
	 * current version differs.
	 */
	long _lastSavedVersion;
	
	public PlacesManager()
	{
		_placeCurrentLocation = new PlaceInfo();	
		_placeCurrentLocation.setIsCurrentLocationType(true);
		AddPlace(_placeCurrentLocation);
		// AddPlace has just bumped the version, so recording it here keeps the initial entry from
		// counting as unsaved.
		_lastSavedVersion = getVersion();

		
		// Handler() binds to the calling thread's Looper, so the first instance must be created on
		// such a thread. Load then runs after the constructor returns, so _instance is already set
		// when the instance was built through getInstance.
		Handler h = new Handler();
		h.postDelayed(new Runnable(){
			public void run(){
				Load();
			}
		}, 1);

	}

	public void StartSavingPlaces()
	{
		if(!_savingPlacesStarted)
		{
			_savingPlacesStarted = true;

			// The flag above keeps repeated calls from adding a second subscriber.
			getMsgrVersionChanged().Subscribe(new VLMessageListener(_listenerReferences) {
				@Override
				public void OnMessage(VLBinder sender, Object args) {
					if(_lastSavedVersion != getVersion())
						Save();
				}
			});
		}
	}

	
	PlaceInfo _placeCurrentLocation;
	
	public PlaceInfo getCurLocPlace() {
		return _placeCurrentLocation;
	}
	
	void Load()
	{
		DbManager.getInstance().LoadPlaces();
		// Later version checks then compare against the loaded state.
		_lastSavedVersion = getVersion();
	}
	
	void Save()
	{
		if(_savingPlacesStarted)
		{
			DbManager.getInstance().SavePlaces();
			_lastSavedVersion = getVersion();
		}
	}
	
	public PlaceInfo AddPlace(PlaceInfo place)
	{
		// An entry equal to one already held is ignored without a version change; the argument is
		// returned either way.
		if(!_places.contains(place))
		{
			place.setParentVersionable(this);
			_places.add(place);
			ModifyVersion();
		}
		return place;
	}
	
	public List<PlaceInfo> GetAllPlaces()
	{
		return new VLReadableListAdapter<PlaceInfo>(_places);
	}
	
	public ArrayList<PlaceInfo> GetAllPlacesExceptCurLoc()
	{
		// Copies the places and drops index 0, the current-location entry the constructor added
		// first.
		ArrayList<PlaceInfo> result = new ArrayList<PlaceInfo>(GetAllPlaces());
		if(result.size()>0)
		{
			result.remove(0);
		}
		return result;
	}
	
	public int GetPlacesCount()
	{
		return _places.size();
	}
	public PlaceInfo GetPlaceAt(int index){
		return _places.get(index);
	}
	
	public int IndexOf(PlaceInfo place){
		return _places.indexOf(place);
	}
	
	public void ClearExceptCurLoc() {
		if(_places.size() > 1){
			// Removes from the end until only the first entry is left; the version changes once,
			// and not at all when nothing was removed.
			while(_places.size() > 1){
				_places.remove(_places.size() - 1);
			}
			ModifyVersion();
		}
	}
	
	public void DeletePlace(PlaceInfo place){
		if(!place.isCurrentLocationType()){
			int index = IndexOf(place);
			// index > 0 rejects both a place not in the list (-1) and the first slot.
			if(index > 0){
				_places.remove(index);
				ModifyVersion();
			}
		}
	}
	
	public void DeletePlaceAt(int index){
		// An out-of-range index throws from ArrayList.get before any check.
		PlaceInfo place = GetPlaceAt(index);
		DeletePlace(place);
	}
	
	

	public void MovePlace(PlaceInfo place,int newIndex){
		if(!place.isCurrentLocationType()){
			// newIndex is clamped to 1..size-1, as index 0 stays the current location. With
			// [A,B,C], moving C down asks for 3, which becomes 2, so nothing moves.
			if(newIndex >= _places.size()){
				newIndex = _places.size() - 1;
			}
			if(newIndex < 1){
				newIndex = 1;
			}
			int index = IndexOf(place);
			if(index >= 0){
				if(index != newIndex){
					// For [L,A,B,C], moving B (index 2) to 1 gives [L,A,C] after the remove, then
					// [L,B,A,C] after the add.
					_places.remove(place);
					_places.add(newIndex, place);
					ModifyVersion();
				}
			}
			
		}
	}

	public void MovePlaceUp(PlaceInfo place){
		// Moving the entry at index 1 up asks for 0, which clamps back to 1, so nothing changes; a
		// place not in the list gives -1 and is ignored.
		MovePlace(place, IndexOf(place) - 1);
	}

	public void MovePlaceDown(PlaceInfo place){
		MovePlace(place, IndexOf(place) + 1);
	}

	
	
	
	
	
	
}
