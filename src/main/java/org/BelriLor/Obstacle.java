/*
 * Builds one road object for the cocos2d scene by kind: the factory picks an image, a scale and a
 * spawn point near the top of the design area, then gives it a downward speed and a sideways
 * drift. Positions and speeds are written in design units and multiplied by the scale and rate
 * factors read from Global. The private constructor refreshes those shared static factors, so each
 * creation uses Global's current values before the switch reads them.
 */
package org.BelriLor;

import org.cocos2d.nodes.Sprite;

public class Obstacle {
	public Global.OBSTACLE_KIND	obstacle_kind;
	public int					stepCount;
	public Sprite				mSprite;
	public float				m_fSpeedX;
	public float				m_fSpeedY;
	public boolean				moveEnable;
	public boolean				m_bActiveIcecream;
	public int					m_nAttentionCount;
	/**
	 * Static, so shared by every instance and overwritten by each construction; they always hold
	 * the values from the most recent creation.
	 */
	private static float scale_x, scale_y, rate_x, rate_y;
	
	private Obstacle()
	{
		Obstacle.scale_x =  Global.shared().getScaled_x();
		Obstacle.scale_y =  Global.shared().getScaled_y();
		Obstacle.rate_x = Global.shared().getRate_x();
		Obstacle.rate_y = Global.shared().getRate_y();
	}
	/**
	 * The kind must match one of the cases, because the drift step below reads mSprite's position
	 * and an unmatched kind leaves mSprite null.
	 */
	public static Obstacle createObstacleWithKind(Global.OBSTACLE_KIND aKind)
	{
		Obstacle tempObstacle = new Obstacle();		
		tempObstacle.obstacle_kind = aKind;
		tempObstacle.stepCount = 0;
		switch(aKind)
		{
		case YELLOW_CAR:
			tempObstacle.mSprite = Sprite.sprite("gfx/greencar_01.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.75f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.75f);
			// The cast truncates to an integer from 0 to 215, so x spans 288 to 503; for example,
			// a random 0.5 gives 5000 % 216 = 32, so x is 320. The value 1024 puts the spawn at
			// the top of the design height.
			tempObstacle.mSprite.setPosition(((int)(Math.random() * 10000 % 216) + 288) * scale_x * rate_x, 1024f * scale_y * rate_y);
			break;
		case RED_CAR:
			tempObstacle.mSprite = Sprite.sprite("gfx/bluecar_01.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.75f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.75f);
			tempObstacle.mSprite.setPosition(((int)(Math.random() * 10000 % 216)  + 288) * scale_x * rate_x, 1024 * scale_y * rate_y);
			break;
		case ARROW_1:
			tempObstacle.mSprite = Sprite.sprite("gfx/middlearrow.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.5f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.5f);
			// Unlike the other kinds, this arrow is fixed at x 384, the road centre, so its drift
			// works out to zero.
			tempObstacle.mSprite.setPosition(384 * scale_x * rate_x, 1024 * scale_y * rate_y);
			break;
		case ARROW_2:
			tempObstacle.mSprite = Sprite.sprite("gfx/arrow_leftlane.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.5f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.5f);
			// Limited to 288 to 367, the left half of the spawn range; the right-lane arrow below
			// uses 384 to 463.
			tempObstacle.mSprite.setPosition(((int)(Math.random() * 1000 % 80) + 288) * scale_x * rate_x, 1024 * scale_y * rate_y);
			break;
		case ARROW_3:
			tempObstacle.mSprite = Sprite.sprite("gfx/arrow_rightlane.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.5f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.5f);
			tempObstacle.mSprite.setPosition(((int)(Math.random() * 1000 % 80) + 384) * scale_x * rate_x, 1024 * scale_y * rate_y);
			break;			
		case TRAFFIC_CONE:
			tempObstacle.mSprite = Sprite.sprite("gfx/trafficcone_1.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.5f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.5f);
			tempObstacle.mSprite.setPosition(((int)(Math.random() * 10000 % 216)  + 288) * scale_x * rate_x, 1024 * scale_y * rate_y);
			break;
		case OIL_SLICK:
			tempObstacle.mSprite = Sprite.sprite("gfx/oil_slick.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.5f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.5f);
			tempObstacle.mSprite.setPosition(((int)(Math.random() * 10000 % 216)  + 288) * scale_x * rate_x, 1024 * scale_y * rate_y);
			break;
		case ICECREAM_1:
			tempObstacle.mSprite = Sprite.sprite("gfx/chocolate_stick.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.5f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.5f);
			// The float cast keeps the fraction, so x can be any value in [288, 504).
			tempObstacle.mSprite.setPosition((288 + (float)(Math.random() * 10000 % 216)) * scale_x * rate_x, 1024 * scale_y * rate_y);
			break;
		case ICECREAM_2:
			tempObstacle.mSprite = Sprite.sprite("gfx/chocolate_waffle.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.5f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.5f);
			tempObstacle.mSprite.setPosition((288 + (float)(Math.random() * 10000 % 216)) * scale_x * rate_x, 1024 * scale_y * rate_y);
			break;
		case ICECREAM_3:
			tempObstacle.mSprite = Sprite.sprite("gfx/colorful_icecream.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.5f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.5f);
			tempObstacle.mSprite.setPosition((288 + (float)(Math.random() * 10000 % 216)) * scale_x * rate_x, 1024 * scale_y * rate_y);			
			break;     
		case ICECREAM_4:
			tempObstacle.mSprite = Sprite.sprite("gfx/chocolate_dish.png");
			tempObstacle.mSprite.setScaleX(scale_x * 0.5f);
			tempObstacle.mSprite.setScaleY(scale_y * 0.5f);
			tempObstacle.mSprite.setPosition((288 + (float)(Math.random() * 10000 % 216)) * scale_x * rate_x, 1024 * scale_y * rate_y);		
			break;
		}
		
		
		
		{
			tempObstacle.m_fSpeedY = 15f * scale_y * rate_y;
			if(tempObstacle.obstacle_kind == Global.OBSTACLE_KIND.RED_CAR || tempObstacle.obstacle_kind == Global.OBSTACLE_KIND.YELLOW_CAR)
			{
				// Cars get an extra speed in [0, 15), added without the scale and rate factors.
				tempObstacle.m_fSpeedY += Math.random() * 1000 % 15;
			}
				
			// horizontal drift grows with the distance from the road centre
			tempObstacle.m_fSpeedX = tempObstacle.m_fSpeedY * (tempObstacle.mSprite.getPositionX() - 384 * scale_x * rate_x) / (384 * scale_x * rate_x);
			// No step here sets these flags or the attention count, so they start at false and
			// zero.
			tempObstacle.moveEnable = false;
			tempObstacle.m_bActiveIcecream = false;			
		}
		
		tempObstacle.m_nAttentionCount = 0;
				
		
		return tempObstacle;		
	}
}
