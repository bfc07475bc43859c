/**
 * This is a doubly linked list of sprites. Sprites wait in a pending chain from head to tail.
 * Next moves them one at a time onto a visited chain that runs from first to recent.
 */
public class ActorList { 

		private Sprite head; 
		private Sprite tail; 
		private Sprite first; 
		private Sprite cursor; 
		private Sprite recent; 
		
		public ActorList(Sprite[] list) { 
			// Without sprites nothing is linked and the list starts empty.
			if ((list != null) && (list.length >= 1)) { 
				this.head = list[0]; 
				this.tail = list[list.length - 1]; 
				for (int i = 0; i < list.length; i++) { 
					if (i < (list.length - 1)) { 
						list[i].setNext(list[i + 1]); 
					} 
					else { 
						list[i].setNext(null); 
					} 
					if (i > 0) { 
						list[i].setPrevious(list[i - 1]); 
					} 
					else { 
						list[i].setPrevious(null); 
					} 
				} 
			} 
		} 
		
		public Sprite next() { 
			if (this.head != null) { 
				if (this.head.getNext() != null) { 
                                    this.head.getNext().setPrevious(null); 
				} 
				Sprite following = this.head.getNext(); 
				this.head.setNext(null); 
				if (this.recent != null) { 
					this.head.setPrevious(this.recent); 
					this.recent.setNext(this.head); 
				} 
				this.recent = this.head; 
				if (this.cursor == null) { 
					this.cursor = this.head; 
				} 
				if (this.first == null) { 
					this.first = this.head; 
				} 
				if (this.tail == this.head) { 
					this.tail = null; 
				} 
				Sprite current = this.head; 
				this.head = following; 
				return current; 
			} 
			else { 
				// Once pending is empty, next cycles through the visited chain and wraps back to
				// first after the last sprite.
				Sprite current = this.cursor; 
				if (this.cursor == null) { 
					this.cursor = this.first; 
					current = this.cursor; 
				} 
				if (this.cursor != null) { 
					this.cursor = this.cursor.getNext(); 
				} 
				return current; 
			} 
		} 
		
		/**
		 * The node is unlinked from whichever chain holds it, with cursor, first and recent moved
		 * past it. It is then queued at the tail of pending.
		 */
		public void append(Sprite node) { 
			if (node.getPrevious() != null) { 
				node.getPrevious().setNext(node.getNext()); 
			} 
			if (node.getNext() != null) { 
				node.getNext().setPrevious(node.getPrevious()); 
			} 
			if (this.cursor == node) { 
				this.cursor = node.getNext(); 
			} 
			if (this.first == node) { 
				this.first = node.getNext(); 
			} 
			if (this.recent == node) { 
				this.recent = node.getPrevious(); 
			} 
			if (this.head == node) { 
				this.head = node.getNext(); 
			} 
			if (this.tail == node) { 
				this.tail = node.getPrevious(); 
			} 
			node.setNext(null); 
			if (this.head == null) { 
				this.head = node; 
				node.setPrevious(null); 
			} 
			if (this.tail != null) { 
				node.setPrevious(this.tail); 
				this.tail.setNext(node); 
			} 
			else { 
				node.setPrevious(null); 
			} 
			this.tail = node; 
		} 
		
		/**
		 * Walking next links from here reaches only sprites already returned by next.
		 */
		public Sprite getFirst() { 
			return this.first; 
		} 
	
	}
