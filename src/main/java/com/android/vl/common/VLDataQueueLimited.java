/*
 * Keeps the most recent bytes added, up to maxSize, in a circular buffer; _start is the oldest
 * byte and _end the next slot written.
 */
package com.android.vl.common;

public class VLDataQueueLimited {
	
	int _maxSize;
	int _count;
	int _start;
	int _end;
	
	byte [] _buffer;
	
	public VLDataQueueLimited(int maxSize){
		_count = 0;
		_start = _end = 0;
		// A size below 1 is raised to 1, so the buffer is never empty.
		_maxSize = (maxSize < 1) ? 1 : maxSize;

		_buffer = new byte [_maxSize];		
	}

	public int getMaxSize(){ return _maxSize; }
	public int getCount(){ return _count; }
	
	public void Add(byte bt){
		// Equal ends with bytes held means full, so the oldest byte is dropped first.
		if((_end == _start) && (_count > 0)){
			_start++;
			if(_start >= _buffer.length){
				_start = 0;
			}
			_count--;
		}
		
		_buffer[_end] = bt;
		_count++;
		_end++;
		if(_end >= _buffer.length){
			_end = 0;
		}
	}
	
	public void Add(byte [] buffer, int start, int count){
		for(int cp = 0; cp < count; cp++){
			byte bt = buffer[start + cp];
			Add(bt);
		}
	}
	
	public byte get(int start){
		byte res = 0;
		
		// Index counts from the oldest byte: size 4, _start 3, index 1 reads slot 0.
		if(start < (_buffer.length - _start)){
			res = _buffer[_start + start];
		}
		else{
			start -= (_buffer.length - _start);
			res = _buffer[start];
		}
		
		return res;
	}
}
