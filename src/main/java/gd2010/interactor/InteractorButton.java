package gd2010.interactor;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.event.InteractorChangedEvent;
import ilog.views.event.InteractorListener;
import ilog.views.interactor.IlvPermanentInteractorInterface;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Button that turns one interactor active (if selected) or inactive (if not selected).
 */
public class InteractorButton extends JToggleButton {

	private IlvManagerViewInteractor _interactor;
	private IlvManagerView _view = null;
	private InteractorListener _interactorListener = null;

	/**
	 * Constructor of the interactor button.
	 * @param interactor the interactor to add/remove.
	 * @param imageName the image of the button
	 * @param view the view in which the interactor will be added/removed.
	 */
	public InteractorButton(IlvManagerViewInteractor interactor, String imageName, IlvManagerView view)	{
		this(interactor, imageName);
		setView(view);
	}
	
	/**
	 * Constructor of the interactor button. The interactor is supposed to implement InteractorWithIcon.
	 * @param interactor the interactor to add/remove.
	 * @param view the view in which the interactor will be added/removed.
	 */
	public InteractorButton(IlvManagerViewInteractor interactor, IlvManagerView view)	{
		// The cast selects the String constructor; with no name the icon comes from the interactor
		// if it implements InteractorWithIcon.
		this(interactor,(String)null);
		setView(view);
	}
	
	/**
	 * Constructor of the interactor button.
	 * @param interactor the interactor to add/remove.
	 * @param imageName the image of the button
	 */
	public InteractorButton(IlvManagerViewInteractor interactor, String imageName)	{
		super();
      // Made permanent so MakeNodeInteractor does not pop itself after each node, and the button
      // stays selected.
      if(interactor instanceof IlvPermanentInteractorInterface)
         ((IlvPermanentInteractorInterface)interactor).setPermanent(true);

		_interactor = interactor;
		if (imageName != null){
			Image image = ImageUtil.getImage(imageName);
			setIcon(new ImageIcon(image)); 
		}else if (interactor instanceof InteractorWithIcon){
			InteractorWithIcon inter = (InteractorWithIcon)interactor;
			//I take a bit smaller images
			setIcon(new ImageIcon(inter.getIconImage(18, 18))); 
		}
		
		setSelected(false);
		
		addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Clicks are ignored until a view is set. Deselecting pops only when this
						// button's interactor is the active one, so another tool is left in place.
						if(getView()==null || getInteractor()==null)
							return;
						if(isSelected())
							getView().setInteractor(getInteractor());
						else{
							if(getView().getInteractor() == getInteractor())
								getView().popInteractor();
						}
					}
				}
		);
	}

	/**
	 * All three size hints are 26x26, so the button keeps that size whatever its icon.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(26, 26);
	}
	
	public Dimension getMinimumSize() {
		return new Dimension(26, 26);
	}

	public Dimension getMaximumSize() {
		return new Dimension(26, 26);
	}

	public IlvManagerViewInteractor getInteractor() {
		return _interactor;
	}

	public IlvManagerView getView() {
		return _view;
	}

	/**
	 * One listener instance is moved from the old view to the new one.
	 */
	public void setView(IlvManagerView view) {
		//remove interactor listener from previous view
		if(_view != null && _interactorListener != null)
			_view.removeInteractorListener(_interactorListener);
		//set new view
		_view = view;
		//create interactor listener if necessary
		if(_interactorListener==null)
			_interactorListener = new InteractorListener() {
				public void interactorChanged(InteractorChangedEvent event) {
					// Follows interactor changes made elsewhere; setSelected fires no ActionEvent,
					// so this does not call back into the action listener.
					boolean isMyInteractor = (event.getNewValue()==getInteractor());
					if(isSelected()!=isMyInteractor)
						setSelected(isMyInteractor);
				}
			};
		//add interactor listener to new view
		if(_view != null)
			_view.addInteractorListener(_interactorListener);
	}
}
