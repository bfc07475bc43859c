/**
 * This is a doubly linked list in which child is the next sprite and sibling the previous one.
 * Sprites wait in a pending chain from head to tail. Next moves them one at a time onto a visited
 * chain that runs from first to recent.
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
						list[i].setChild(list[i + 1]); 
					} 
					else { 
						list[i].setChild(null); 
					} 
					if (i > 0) { 
						list[i].setSibling(list[i - 1]); 
					} 
					else { 
						list[i].setSibling(null); 
					} 
				} 
			} 
		} 
		
		public Sprite next() { 
			if (this.head != null) { 
				if (this.head.getChild() != null) { 
                                    this.head.getChild().setSibling(null); 
				} 
				Sprite last = this.head.getChild(); 
				this.head.setChild(null); 
				if (this.recent != null) { 
					this.head.setSibling(this.recent); 
					this.recent.setChild(this.head); 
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
				this.head = last; 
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
					this.cursor = this.cursor.getChild(); 
				} 
				return current; 
			} 
		} 
		
		/**
		 * The node is unlinked from whichever chain holds it, with cursor, first and recent moved
		 * past it. It is then queued at the tail of pending.
		 */
		public void append(Sprite node) { 
			if (node.getSibling() != null) { 
				node.getSibling().setChild(node.getChild()); 
			} 
			if (node.getChild() != null) { 
				node.getChild().setSibling(node.getSibling()); 
			} 
			if (this.cursor == node) { 
				this.cursor = node.getChild(); 
			} 
			if (this.first == node) { 
				this.first = node.getChild(); 
			} 
			if (this.recent == node) { 
				this.recent = node.getSibling(); 
			} 
			if (this.head == node) { 
				this.head = node.getChild(); 
			} 
			if (this.tail == node) { 
				this.tail = node.getSibling(); 
			} 
			node.setChild(null); 
			if (this.head == null) { 
				this.head = node; 
				node.setSibling(null); 
			} 
			if (this.tail != null) { 
				node.setSibling(this.tail); 
				this.tail.setChild(node); 
			} 
			else { 
				node.setSibling(null); 
			} 
			this.tail = node; 
		} 
		
		/**
		 * Walking child links from here reaches only sprites already returned by next.
		 */
		public Sprite getFirst() { 
			return this.first; 
		} 
	
	}
